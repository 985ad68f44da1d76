/*
 * Shows a paged, pull-to-refresh list of account transaction records. onCreate builds an empty
 * RecordAdapter, configures the PullLoadMoreRecyclerView and requests the first page. Refresh and
 * load-more gestures call runPost again, and each reply reaches the handler, which either replaces
 * or appends the adapter data. The pageIndex field is shared state: it decides whether a reply
 * replaces or extends the list, and each successful reply overwrites it with the page index it
 * carries, so the next load-more asks for that page.
 */
package com.cydadex.inspec.subject.me.activity;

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
import com.cydadex.inspec.subject.me.adapter.RecordAdapter;
import com.cydadex.inspec.subject.me.bean.RecordBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private Context mContext;
    private PullLoadMoreRecyclerView mRecyclerView;
    private RecordAdapter adapter;
    /**
     * Kept as a string because it is sent as-is in the request map and copied back from the reply;
     * "1" means the list is being rebuilt from the top.
     */
    private String pageIndex = "1";
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs first for every message, failures included, so the pull or load indicator
            // always stops.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    RecordBean bean = gson.fromJson(json, RecordBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        // Page 1 replaces the whole list, so a refresh drops previously appended
                        // pages; any other page is appended after them.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(bean.data.list);
                        } else {
                            adapter.addDatas(bean.data.list);
                        }
                        // Only a successful reply advances the page; on an error status pageIndex
                        // keeps its value, so the next load-more sends the same request again.
                        pageIndex = bean.data.pageIndex;
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
    }

    private void findView() {
        List<RecordBean.Lists> list = new ArrayList<>();
        adapter = new RecordAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置分隔线
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setOnPullLoadMoreListener(this);
        runPost();
    }

    private void runPost() {
        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", "10");
        // Message code 1 tells the handler which case parses this reply; each request carries
        // pageSize 10 with the current pageIndex.
        new JsonLoginUtils(mContext).runPost(Constants.ACCOUNTLOG_URL, handler, 1, map);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_record;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("交易记录");
    }

    @Override
    public void onRefresh() {
        // Resetting to "1" both requests the first page and makes the handler replace, not append,
        // the adapter contents.
        pageIndex = "1";
        runPost();
    }

    @Override
    public void onLoadMore() {
        runPost();
    }
}
