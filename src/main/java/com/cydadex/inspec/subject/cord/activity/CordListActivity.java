/*
 * Shows a paged list of second-level dictionary entries for the type passed in the "bean" extra,
 * with pull-to-refresh and load-more. setRecyclerView sets the title and tid from that bean,
 * attaches an empty IndexList2Adapter and starts the first request. requestALL posts tId,
 * pageIndex and pageSize, and msgHandler either replaces or appends rows depending on whether
 * pageIndex is "1". Tapping a row opens CodeTreeActivity with that row's iId and columnCJuri.
 * pageIndex is shared state: onRefresh resets it, and each successful reply overwrites it with the
 * server's value.
 */
package com.cydadex.inspec.subject.cord.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.index.adapter.IndexList2Adapter;
import com.cydadex.inspec.subject.index.adapter.IndexMsgLstener;
import com.cydadex.inspec.subject.index.bean.IndexLisstBean;
import com.cydadex.inspec.subject.index.bean.IndexListBean;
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
 * 2级列表
 */
public class CordListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context mContext;
    //适配器
    private IndexList2Adapter adapter;
    //列表
    private PullLoadMoreRecyclerView mRecyclerView;

    /**
     * Taken from the intent; its tName becomes the heading and its tId the request key.
     */
    private IndexListBean.Lists beanss;
    private String tid = "";
    /**
     * Kept as a string; the value "1" marks a first-page load that replaces the list.
     */
    private String pageIndex = "1";
    private String pageSize = "10";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The extra must be present and must be an IndexListBean.Lists, since setRecyclerView
        // reads its fields without a null check.
        beanss = (IndexListBean.Lists) getIntent().getExtras().getSerializable("bean");
        setRecyclerView();
    }

    /**
     * 列表设置
     */
    private void setRecyclerView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(beanss.tName);
        tid = beanss.tId;
        //设置适配器
        List<IndexLisstBean.Lists> list = new ArrayList<>();
        adapter = new IndexList2Adapter(this, list);
        //设置列表
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置分隔条
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // With both directions enabled, a pull calls onRefresh and a push calls onLoadMore.
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
        //列表监听
        adapter.setIndexMsgLstener(new IndexMsgLstener() {
            @Override
            public void OnIndexMsgLstener(IndexLisstBean.Lists bean) {
                Bundle bundle = new Bundle();
                bundle.putString("iId", bean.iId);
                bundle.putString("columnCJuri", bean.columnCJuri);
                openActivity(CodeTreeActivity.class, bundle);
            }
        });
        //请求列表网络访问接口
        showLoadingDialog(false);
        requestALL();

    }

    /**
     * 列表网络访问接口
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<>();
        map.put("tId", tid);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("keyword", "");
        // Always uses the non-login helper and message code 1, whatever the rows' columnCJuri
        // values are.
        new JsonUtil(mContext).runPost(Constants.DICTIONARY2_URL, msgHandler, 1, map);
    }

    /**
     * 消息处理
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the pull or load indicator on every message, failures included.
            mRecyclerView.setPullLoadMoreCompleted();
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String josn = (String) msg.obj;
                    IndexLisstBean pdfBean = gson.fromJson(josn, IndexLisstBean.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        // Traced example: onRefresh sets "1", so the reply replaces the rows. If
                        // that reply carries pageIndex "2", the next onLoadMore sends "2", and its
                        // rows are appended.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(pdfBean.data.list);
                        } else {
                            adapter.addDatas(pdfBean.data.list);
                        }
                        // The server's value is stored only after the check above, so the check
                        // uses the page that was requested.
                        pageIndex = pdfBean.data.pageIndex;
                    } else {
                        ToasUtils.showToast(mContext, pdfBean.msg);
                    }
                    break;
                // A reply with status OK and a non-empty URL opens WebviewActivity. STATUS_NO
                // shows the server message, and any other status is ignored.
                case 2:
                    Gson gson2 = new Gson();
                    String josn2 = (String) msg.obj;
                    WebBean webBean = gson2.fromJson(josn2, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (webBean.status.equals(Constants.STATUS_NO)) {

                        ToasUtils.showToast(mContext, webBean.msg);
                    }
                    break;
            }
        }
    };

    @Override
    public int setContentViews() {
        return R.layout.activity_indexlist;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("代码字典");
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * 课件网络请求接口
     */
    private void Hourseware(IndexLisstBean.Lists bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("iId", bean.iId);
        //是登录还是非登录列表 0非登录 1登录
        if (bean.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.INDETAILS_URL, msgHandler, 2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.INDETAILS_URL, msgHandler, 2, map);
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to "1" makes the reply replace the list instead of appending to it.
        pageIndex = "1";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // Sends whatever pageIndex the last successful reply stored, without changing it here.
        requestALL();
    }
}
