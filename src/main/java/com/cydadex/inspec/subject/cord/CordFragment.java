/*
 * Shows a searchable, paged list of calculation-rule tables for one column id and opens a detail
 * screen for a tapped row. The column id arrives through newInstance's arguments, and
 * onActivityCreated builds the list and sends the first request for page 1. Each list request
 * posts cId, keyword, a page size of 10 and pageIndex to the dictionary table endpoint. The reply
 * arrives on handler, which replaces the rows for page 1, appends them for any other page, and
 * stores the page index the server returns. Pull-to-refresh and the Enter key restart at page 1,
 * while load-more reuses the stored index.
 */
package com.cydadex.inspec.subject.cord;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.cord.activity.CordListActivity;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.index.adapter.IndexAlapter;
import com.cydadex.inspec.subject.index.adapter.OnIndexListener;
import com.cydadex.inspec.subject.index.bean.IndexListBean;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;
import com.cydadex.inspec.subject.system.bean.WebBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 计算规则列表页
 */
public class CordFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private PullLoadMoreRecyclerView mRecyclerView;
    private IndexAlapter adapter;
    private View view;              //缓冲布局
    private Context mContext; //上下文
    private BaseActivity mActivity;

    private EditText et_search;
    /**
     * Column id read from the arguments in onCreateView and sent as cId with every list request.
     */
    String cid = "";

    /**
     * Trimmed search text, kept current by the TextWatcher; a request picks it up only when Enter,
     * refresh or load-more calls getPostJson, not on each keystroke.
     */
    private String search_sourse = "";


    public static CordFragment newInstance(String cid) {
        CordFragment frag = new CordFragment();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params set on its root are not
        // resolved against the container.
        view = inflater.inflate(R.layout.feagment_index_list, null);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        // Arguments are set only by newInstance; if the fragment is created any other way,
        // getArguments returns null here.
        cid = getArguments().getString("cid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
    }

    /**
     * The empty body writes nothing to outState, so after recreation cid comes back only from the
     * arguments, and the search text and page index start again from their field defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    /**
     * 初始化控件
     */
    private void findView() {
        // The adapter starts empty; rows appear only when the first reply reaches handler.
        List<IndexListBean.Lists> list = new ArrayList<>();
        adapter = new IndexAlapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Pull-down refresh and push-up loading are both enabled, and they drive onRefresh and
        // onLoadMore through the listener set below.
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnIndexListener(new OnIndexListener() {
            @Override
            public void OnIndex(IndexListBean.Lists lists) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", lists);
                ((BaseActivity)mContext).openActivity(CordListActivity.class, bundle);
            }
        });

        TextView tv_tongji=(TextView)view.findViewById(R.id.tv_tongji);
        LinearLayout ll=(LinearLayout)view.findViewById(R.id.ll_tongji);
        ll.setVisibility(View.VISIBLE);
        tv_tongji.setOnClickListener(this);
        // The dialog is shown before the first request, and handler dismisses it on every reply,
        // whether it succeeds or fails.
        mActivity.showLoadingDialog(false);
        getPostJson();
        findEdittext();
    }

    private void findEdittext() {

        et_search = (EditText)view.findViewById(R.id.et_earch);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as no keyword, so keyword is sent as an empty
                // string.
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
                // The search runs only on key release, so one Enter press runs one search;
                // returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 回车搜索时收起软键盘
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new search restarts at page 1, so handler replaces the rows instead of
                    // appending to them.
                    pageIndex = "1";
                    getPostJson();
                }
                return false;
            }
        });
    }
    /**
     * 是否加载更多
     */
    private boolean isPull = false;
    /**
     * Kept as a string because it goes straight into the request map and is overwritten from the
     * reply's data.pageIndex; the value "1" marks a first-page request.
     */
    private String pageIndex = "1";

    /**
     * runPost is given the what code 1, which handler reads as list data, while handler treats
     * code 0 as a failed request.
     */
    public void getPostJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cId", cid);
        map.put("keyword", search_sourse);
        map.put("pageSize", "10");
        map.put("pageIndex", pageIndex);
        new JsonUtil(mContext).runPost(Constants.DICTIONARY_URL, handler, 1, map);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the fragment has left its activity; returning early avoids
            // touching views, resources or mActivity at that point.
            if (!isAdded()) return;
            // The refresh and load-more indicators and the loading dialog are all closed for every
            // reply, so a failed request does not leave a spinner running.
            mRecyclerView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 1://获取接口数据
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    IndexListBean bean = gson.fromJson(json, IndexListBean.class);
                    // The status is matched exactly against the two constants; any other value
                    // changes nothing, though the spinners above are still closed.
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        isPull = false;
                        // Example: refresh sets pageIndex to "1", so the reply replaces the rows;
                        // if that reply's data.pageIndex is "2", the next load-more sends "2" and
                        // its rows are appended.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(bean.data.list);
                        } else {
                            adapter.addDatas(bean.data.list);
                        }
                        pageIndex = bean.data.pageIndex;
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        // Error code "300" empties the list only for a refresh or search, where
                        // isPull is false; during load-more the rows already shown stay and only
                        // the toast appears.
                        if (bean.errorCode.equals("300") && !isPull) {
                            adapter.updateData(new ArrayList<IndexListBean.Lists>());
                        }
                        isPull = false;
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
                case 0:
                    ToasUtils.showToast(mContext, "请求数据失败，请重试");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tongji:
                // Builds a row bean by hand so that this fixed general-code table opens through
                // the same CordListActivity path as a tapped list row.
                IndexListBean.Lists bean=new IndexListBean().new Lists();
                bean.tName="通用代码";
                bean.tId="cace2f4bb4704b9eb67b55a90373db45";
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                ((BaseActivity)mContext).openActivity(CordListActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes handler replace the rows rather than append to them.
        pageIndex = "1";
        getPostJson();
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not advanced here; the request reuses the index stored from the last
        // successful reply, so paging moves forward only as the server's returned value does.
        // isPull marks the request so that an error 300 keeps the current rows.
        isPull = true;
        getPostJson();
    }

    /**
     * A separate handler for detail lookups made by FileMsg; on success, a non-empty URL in data
     * is opened in WebviewActivity through the host activity, which is cast to PolicyActivity.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            switch (msg.what) {
                case 0://请求失败
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1://获取消息详情接口数据
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean webBean = gson.fromJson(json, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ((PolicyActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (webBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, webBean.msg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 政策法规详情
     */
    private void FileMsg(PolicyListBean.FileData.Lists data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("aId", data.aId);
        // A columnCJuri of exactly "0" sends the request through JsonUtil, and any other value
        // uses JsonLoginUtils; both reply to msgHandler with code 1.
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        }

    }
}
