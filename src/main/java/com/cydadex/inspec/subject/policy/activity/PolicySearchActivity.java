/*
 * Shows a paged, pull-to-refresh list of policy items for the category and keyword passed in the
 * launching intent, and opens an item's detail page in a web view. onCreate reads the extras, and
 * finView then wires the adapter and click listener and fires the first page request. Refresh
 * resets the page to "1"; load-more resends the stored page. List responses arrive on handler,
 * where page "1" replaces the rows, other pages append, and the page is then taken from the
 * response. A tapped item asks for its detail URL through one of two HTTP helpers, and msgHandler
 * opens WebviewActivity with that URL.
 */
package com.cydadex.inspec.subject.policy.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.policy.PolicyListeren;
import com.cydadex.inspec.subject.policy.adapter.PolicyAdapter;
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

public class PolicySearchActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Shared by the adapter, both HTTP helpers and every toast in this class.
     */
    private Context mContext;
    private PolicyAdapter policyAdapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * These four strings are sent as request fields; areacode and orderby stay empty here, so the
     * search filters only by category and keyword.
     */
    private String areacodeString = "";//地区
    private String orderby = ""; //排序
    /**
     * Page number kept as a string. "1" makes handler replace the rows instead of appending them.
     */
    private String index = "1"; //当前页
    private String keyword = ""; //关键字
    /**
     * Category id from the "cid" extra, sent as "cId".
     */
    private String cid;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ((LinearLayout) findViewById(R.id.ll_id)).setVisibility(View.GONE);
        // Precondition: the launching intent must carry extras with "cid" and "con"; "con" becomes
        // the search keyword.
        cid = getIntent().getExtras().getString("cid");
        keyword = getIntent().getExtras().getString("con");
        // Must come after cid and keyword are read, because finView sends the first request.
        finView();
    }

    private void finView() {
        // The adapter starts empty, so no rows show until the first response.
        List<PolicyListBean.FileData.Lists> list = new ArrayList<>();
        policyAdapter = new PolicyAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(policyAdapter);// 设置adapter
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置默认动画
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));// 添加分割线
        // Pull-down and push-up are both on; they reach onRefresh and onLoadMore through the
        // listener set below.
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        // 设置Footer背景颜色
        mRecyclerView.setLinearLayout();// 设置为默认的线性布局
        mRecyclerView.setOnPullLoadMoreListener(this);// 设置下拉刷新，上拉加载的监听
        // A tap on a row goes to FileMsg with that row's bean.
        policyAdapter.setOnPolicyListeren(new PolicyListeren() {
            @Override
            public void OnPolicyListeren(PolicyListBean.FileData.Lists bean) {
                FileMsg(bean);
            }
        });
        getPostJson();
    }

    /**
     * Builds the form from the current field values and posts it; the reply is delivered to
     * handler.
     */
    public void getPostJson() {
        // 执行　POST　请求获取资源
        String url = Constants.POLICYLIST_URL;
        HashMap<String, String> map = new HashMap<>();
        map.put("cId", cid);
        map.put("areacode", areacodeString);
        map.put("orderby", orderby);
        map.put("keyword", keyword);
        // Fixed page size of 10 rows per request.
        map.put("pageSize", "10");
        map.put("pageIndex", index);

        JsonUtil jsonUtil = new JsonUtil(mContext);
        // Runs asynchronously; handler was created on the activity's thread, so its callback can
        // touch views.
        jsonUtil.runPost(url, handler, 1, map);
    }

    /**
     * 获取资讯详情
     *
     * @param data
     */
    private void FileMsg(PolicyListBean.FileData.Lists data) {
        // 执行　POST　请求获取资源
        String url = Constants.FILEMSGURL;
        HashMap<String, String> map = new HashMap<>();
        map.put("aId", data.aId);
        // A columnCJuri of "0" sends through JsonUtil and any other value through JsonLoginUtils;
        // both reply to msgHandler.
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(url, msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext).runPost(url, msgHandler, 1, map);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int setContentViews() {
        return R.layout.fragment_policy_list;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("搜索结果");
    }


    @Override
    public void onRefresh() {
        // Resetting to "1" makes handler replace the list rather than append to it.
        index = "1";
        getPostJson();
    }

    @Override
    public void onLoadMore() {
        // Sends the page number last stored from a response, unchanged.
        getPostJson();
    }

    /**
     * 异步post请求数据
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Stops the refresh or load-more indicator before either outcome is handled.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, "请求数据失败，请重试");
                    break;
                case 1:

                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PolicyListBean bean = gson.fromJson(json, PolicyListBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        // Example: after a refresh index is "1", so the rows are replaced; if the
                        // response says pageIndex "2", the next load-more asks for "2" and its
                        // rows are appended.
                        if (index.equals("1")) {
                            policyAdapter.updateData(bean.data.list);
                        } else {
                            policyAdapter.addDatas(bean.data.list);
                        }
                        // The server's value decides which page is requested next.
                        index = bean.data.pageIndex; //当前页赋值
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Handles the detail response for a tapped item.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://错误
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1://详情返回值
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean webBean = gson.fromJson(json, WebBean.class);
                    // On STATUS_OK a non-empty URL opens WebviewActivity under the "url" key, and
                    // an empty one does nothing. STATUS_NO shows the server message, and any other
                    // status is ignored.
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

}
