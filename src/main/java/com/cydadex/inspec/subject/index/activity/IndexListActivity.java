/*
 * Shows a paged list of items for the category passed in the launching intent, and opens a web
 * page for an item when its row is tapped. onCreate reads the category bean, setRecyclerView wires
 * up the list and sends the first request, and both pull-to-refresh and load-more go back through
 * requestALL. Every reply arrives on msgHandler, keyed by what: 1 fills or extends the list, 2
 * carries a detail URL, and 0 shows a network toast. The pageIndex field is the shared paging
 * state: a refresh resets it to "1", and each successful list reply overwrites it with the
 * server's value.
 */
package com.cydadex.inspec.subject.index.activity;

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

public class IndexListActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context mContext;
    private IndexList2Adapter adapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    private String tid = "";
    private String pageIndex = "1";
    private String pageSize = "10";
    private IndexListBean.Lists beanss;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The intent must carry a Serializable "bean" extra of type IndexListBean.Lists.
        // setRecyclerView reads its name and id, so it has to run after this assignment.
        beanss = (IndexListBean.Lists) this.getIntent().getExtras().getSerializable("bean");
        setRecyclerView();
    }

    private void setRecyclerView() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(beanss.tName);
        tid = beanss.tId;
        // The adapter starts empty. The first list reply replaces this list through updateData,
        // because pageIndex is still "1" at that point.
        List<IndexLisstBean.Lists> list = new ArrayList<IndexLisstBean.Lists>();
        adapter = new IndexList2Adapter(this, list);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        //设置RecylerView 样式
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
        // A tapped row hands its bean back here, and that bean is used to request the item's
        // detail.
        adapter.setIndexMsgLstener(new IndexMsgLstener() {
            @Override
            public void OnIndexMsgLstener(IndexLisstBean.Lists bean) {
                Hourseware(bean);
            }
        });
        // This is the initial load, sent with the tid taken from the bean and page "1".
        requestALL();
    }

    /**
     * Posts the list query for the current tid and pageIndex. The reply comes back to msgHandler
     * with what 1.
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("tId", tid);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("keyword", "");
        new JsonUtil(mContext).runPost(Constants.INFOLIST_URL, msgHandler, 1, map);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int setContentViews() {
        return R.layout.activity_indexlist;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("指标详解");
    }

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the pull or load-more spinner on every reply, failures included, so the list
            // can be pulled again.
            mRecyclerView.setPullLoadMoreCompleted();

            IndexLisstBean pdfBean;
            WebBean webBean;
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    //指标列表请求
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    pdfBean = gson.fromJson(json, IndexLisstBean.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        // Page "1" means a first load or a refresh, so the old rows are replaced.
                        // Any other page is appended to them.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(pdfBean.data.list);
                        } else {
                            adapter.addDatas(pdfBean.data.list);
                        }
                        // The next load-more sends whatever page number the server returned here.
                        // For example, a reply carrying "2" makes the following request ask for
                        // page 2.
                        pageIndex = pdfBean.data.pageIndex;
                    } else {
                        ToasUtils.showToast(mContext, pdfBean.msg);
                    }
                    break;
                case 2:
                    //指标详情请求
                    Gson gson2 = new Gson();
                    String json2 = (String) msg.obj;
                    webBean = gson2.fromJson(json2, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        // An OK reply with an empty URL opens nothing and shows no message.
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            openActivity(WebviewActivity.class, bundle);
                        }
                    } else {
                        // Only STATUS_NO shows the server message. Any other non-OK status is
                        // dropped silently.
                        if(webBean.status.equals(Constants.STATUS_NO)){
                            ToasUtils.showToast(mContext, webBean.msg);
                        }
                    }
                    break;
            }
        }
    };

    private void Hourseware(IndexLisstBean.Lists bean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("iId", bean.iId);
        // An item whose columnCJuri is "0" is posted through JsonUtil, and any other value goes
        // through JsonLoginUtils. Both post the iId to the same detail URL and reply with what 2.
        if (bean.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.INDETAILS_URL, msgHandler, 2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.INDETAILS_URL, msgHandler, 2, map);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to "1" makes the next list reply replace the rows rather than append to them.
        pageIndex = "1";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        requestALL();
    }
}
