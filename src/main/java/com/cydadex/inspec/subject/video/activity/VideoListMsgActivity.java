/*
 * Lists the videos of one category, given by the "cid" extra, with sort tabs, a keyword box, and
 * pull-to-refresh and load-more paging. Every list request goes through getListJson, which sends
 * the shared state cId, orderby, search_sourse and pageIndex; the tabs, the Enter key, refresh and
 * load-more only change that state before calling it. handler applies the reply, replacing the
 * list for page "1" and appending otherwise, then stores the page index the server returns.
 * Tapping a video asks for its details, and handler1 opens VideoPlayActivity with the returned
 * video.
 */
package com.cydadex.inspec.subject.video.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.video.adapter.OnVideoPlayListener;
import com.cydadex.inspec.subject.video.adapter.VideoListAdapter;
import com.cydadex.inspec.subject.video.bean.VideoDetailBean;
import com.cydadex.inspec.subject.video.bean.VideoListBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListMsgActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context mContext;
    private VideoListAdapter videoAdapter;
    private String cId;
    private PullLoadMoreRecyclerView gridView;
    private TextView typeAll;
    private TextView typeNew;
    private TextView typeHot;
    /**
     * Sort key sent as orderby: "" for the text1 tab, "1" for text2 and "2" for text3.
     */
    private String orderby = "";
    /**
     * Kept as a string and sent as is; the value "1" also tells handler to replace rather than
     * append.
     */
    private String pageIndex = "1";
    private EditText et_search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the starting intent has to carry a "cid" string.
        cId = getIntent().getExtras().getString("cid");
        mContext = this;
        findView();
        findEdittext();
    }

    private void findView() {
        typeAll = (TextView) findViewById(R.id.text1);
        typeNew = (TextView) findViewById(R.id.text2);
        typeHot = (TextView) findViewById(R.id.text3);
        typeAll.setOnClickListener(this);
        typeNew.setOnClickListener(this);
        typeHot.setOnClickListener(this);
        List<VideoListBean.Lists> videoList = new ArrayList<VideoListBean.Lists>();
        videoAdapter = new VideoListAdapter(mContext, videoList);
        gridView = (PullLoadMoreRecyclerView) findViewById(R.id.id_gridview);
        gridView.setAdapter(videoAdapter);
        gridView.setItemAnimator(new DefaultItemAnimator());
        // Both pulling down and pushing up at the end are on; they end in onRefresh and onLoadMore
        // through the listener set below.
        gridView.setPullRefreshEnable(true);
        gridView.setPushRefreshEnable(true);
        gridView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        gridView.setLinearLayout();
        gridView.setOnPullLoadMoreListener(this);
        gridView.setLinearLayout();
        videoAdapter.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void setVideoPlayListener(VideoListBean.Lists data) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The detail request carries the video id and this list's cId as type.
                map.put("vId", data.vId);
                map.put("type", cId);
                // The loading dialog opened here is closed in handler1 for every reply, success or
                // failure.
                showLoadingDialog(false);
                // A columnCJuri of "0" sends the request through JsonUtil; any other value goes
                // through JsonLoginUtils. Both report to handler1 with what 1.
                if (data.columnCJuri.equals("0")) {
                    new JsonUtil(mContext).runPost(Constants.VIDEODETAIL_URL, handler1, 1, map);
                } else {
                    new JsonLoginUtils(mContext).runPost(Constants.VIDEODETAIL_URL, handler1, 1, map);
                }
            }
        });
        getListJson();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text1:
                // Each tab highlights itself, greys the other two, resets to page "1" so the reply
                // replaces the list, sets its sort key and reloads.
                TitleColoreblue(typeAll);
                TitleColoreblack(typeNew);
                TitleColoreblack(typeHot);
                pageIndex = "1";
                orderby = "";
                showLoadingDialog(false);
                getListJson();
                break;
            case R.id.text2:
                TitleColoreblack(typeAll);
                TitleColoreblue(typeNew);
                TitleColoreblack(typeHot);
                orderby = "1";
                pageIndex = "1";
                showLoadingDialog(false);
                getListJson();
                break;
            case R.id.text3:
                TitleColoreblack(typeAll);
                TitleColoreblack(typeNew);
                TitleColoreblue(typeHot);
                orderby = "2";
                pageIndex = "1";
                showLoadingDialog(false);
                getListJson();
                break;
            default:
                break;
        }

    }

    private void TitleColoreblue(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.back_select_video);
    }

    private void TitleColoreblack(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.block_grag));
        tv.setBackgroundColor(mContext.getResources().getColor(R.color.home_view));
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_video_msg_list;
    }

    /**
     * Builds one page request from the current state, with the page size fixed at 10. Replies go
     * to handler with what 2.
     */
    public void getListJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cId", cId);
        map.put("orderby", orderby);
        map.put("keyword", search_sourse);
        map.put("pageSize", "10");
        map.put("pageIndex", pageIndex);
        new JsonUtil(mContext).runPost(Constants.GETVIDEOS_URL, handler, 2, map);
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText(getString(R.string.menu_vedio));
    }

    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismissed before the switch, so a failure reply also closes the dialog.
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    VideoDetailBean videoDetailBean = gson.fromJson(json, VideoDetailBean.class);
                    if (videoDetailBean.status.equals(Constants.STATUS_OK)) {
                        // Only the data.video part of the reply is passed on, under the key "bean"
                        // that VideoPlayActivity reads.
                        VideoDetailBean.Video videoInfo = videoDetailBean.data.video;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", videoInfo);
                        openActivity(VideoPlayActivity.class, bundle);
                    } else {
                        ToasUtils.showToast(mContext, videoDetailBean.msg);
                    }
                    break;
            }
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs for every message this handler receives, including failures, so the refresh and
            // load-more indicators stop either way.
            gridView.setPullLoadMoreCompleted();
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 2:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    VideoListBean videoListBean = gson.fromJson(json, VideoListBean.class);
                    if (videoListBean.status.equals(Constants.STATUS_OK)) {
                        List<VideoListBean.Lists> dataList = videoListBean.data.list;
                        // 第一页替换数据，其余页追加
                        if (pageIndex.equals("1")) {
                            videoAdapter.updateData(dataList);
                        } else {
                            videoAdapter.addDatas(dataList);
                        }
                        // The next load-more sends back whatever index this reply held. For
                        // example, if the reply to page "1" carries "2", onLoadMore asks for "2"
                        // and its reply is appended. A refresh or a new sort in between sets "1"
                        // again.
                        pageIndex = videoListBean.data.pageIndex;
                    } else {
                        // On a non-OK status, the list and pageIndex stay unchanged.
                        ToasUtils.showToast(mContext, videoListBean.msg);
                    }
                    break;
            }
        }
    };

    private void findEdittext() {
        et_search = (EditText) findViewById(R.id.et_earch);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is stored on each change, but nothing is sent until Enter.
                // Blank input becomes "", so the request carries an empty keyword.
                if (!s.toString().trim().isEmpty()) {
                    search_sourse = s.toString().trim();
                } else {
                    search_sourse = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter, so one press triggers a single search rather
                // than one for down and one for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new keyword starts from page "1", so its results replace the old list.
                    pageIndex = "1";
                    getListJson();
                }
                // Returning false leaves the event unconsumed, so the EditText still receives it.
                return false;
            }
        });
    }

    /**
     * Declared after the methods but initialized with the other fields when the activity is built,
     * so it is "" before onCreate's first request.
     */
    private String search_sourse = "";//搜索

    @Override
    public void onRefresh() {
        // Refresh restarts at page "1" and keeps the current sort and keyword.
        pageIndex = "1";
        getListJson();
    }

    @Override
    public void onLoadMore() {
        // Load-more leaves pageIndex as the last reply set it, so the page requested is the one
        // the server named.
        getListJson();
    }
}
