/*
 * Shows a paged list of articles for category cid in a pull-to-refresh/load-more list, and opens
 * an item's detail page in WebviewActivity. newFragment puts cid in the arguments, and
 * onActivityCreated reads it before setRecyclerView builds the list and requests the first page.
 * Pulling to refresh resets index to "1"; loading more resends the index that the server last
 * returned. List replies go to `handler` and detail replies go to `msgHandler`; both ignore
 * replies once the fragment is no longer added.
 */
package com.cydadex.inspec.subject.use;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.policy.PolicyListeren;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;
import com.cydadex.inspec.subject.system.bean.WebBean;
import com.cydadex.inspec.subject.use.adapter.UseAdapter;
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
 * Describe: 使用基础时的帮助  Fragment
 */

public class UseFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private LinearLayout ll_id;
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseActivity mActivity;
    private Context mContext;
    private UseAdapter policyAdapter;
    private View inflate;
    // 分类id
    String cid = "";

    /**
     * onActivityCreated reads "cid" from the arguments, so the fragment is built through this
     * factory.
     */
    public static UseFragment newFragment(String cid) {
        UseFragment fragment = new UseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mContext = getActivity();
        // The host is cast to BaseActivity, which provides the loading dialog and openActivity.
        mActivity = (BaseActivity) getActivity();
        cid = getArguments().getString("cid");
        setRecyclerView();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.activity_pdf, null);
        return inflate;
    }

    private void setRecyclerView() {
        ll_id = (LinearLayout) inflate.findViewById(R.id.ll_id);
        ll_id.setVisibility(View.GONE);
        // The adapter starts with an empty list; rows arrive through `handler`.
        List<PolicyListBean.FileData.Lists> list = new ArrayList<>();
        policyAdapter = new UseAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) inflate.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(policyAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
        policyAdapter.setOnPolicyListeren(new PolicyListeren() {
            @Override
            public void OnPolicyListeren(PolicyListBean.FileData.Lists bean) {
                FileMsg(bean);
            }
        });
        // The dialog shown here is dismissed when `handler` gets the reply.
        mActivity.showLoadingDialog(false);

        getPostJson();
    }
    // 根据data 获取数据 是登录还是不登

    private void FileMsg(PolicyListBean.FileData.Lists data) {
        mActivity.showLoadingDialog(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("aId", data.aId);
        // A columnCJuri of "0" sends the request through JsonUtil, and any other value goes
        // through JsonLoginUtils; both use the same URL and reply to msgHandler as what 1.
        if (data.columnCJuri.equals("0")) {
            JsonUtil jsonUtil = new JsonUtil(mContext);
            jsonUtil.runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        } else {
            JsonLoginUtils jsonUtil = new JsonLoginUtils(mContext);
            jsonUtil.runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        }

    }

    //请求后台获取 详情文章
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply arriving after the fragment is detached is dropped, before getString or
            // getActivity could be used.
            if (!isAdded()) return;
            mActivity.dismissLoadingDialog();
            Gson gson;
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    //详情信息
                    gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean webBean = gson.fromJson(json, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        //得到的web地址
                        String url = webBean.data;
                        // An empty URL opens nothing; the dialog has already been dismissed.
                        if (!StringUtils.isEmpty(url)) {
                            //打开web
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ((BaseActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }

                    } else if (webBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, webBean.msg);
                    }
                    break;
            }
        }
    };

    //pdf文章获取分页
    private String index = "1";
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            mActivity.dismissLoadingDialog();
            // Ends the refresh or load-more indicator for both failure and success.
            mRecyclerView.setPullLoadMoreCompleted();
            Gson gson;
            switch (msg.what) {

                case 0:
                    ToasUtils.showToast(mContext, "请求数据失败，请重试");
                    break;
                case 1:
                    gson = new Gson();
                    String json = (String) msg.obj;
                    PolicyListBean bean = gson.fromJson(json, PolicyListBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        // Example: onRefresh sets index to "1", so the reply replaces the rows;
                        // index then becomes the reply's pageIndex, which the next onLoadMore
                        // sends as is.
                        if (index.equals("1")) {
                            policyAdapter.updateData(bean.data.list);
                        } else {
                            policyAdapter.addDatas(bean.data.list);
                        }
                        index = bean.data.pageIndex;
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Requests 10 items per page for cid, with areacode, orderby and keyword left blank; the reply
     * is what 1 on `handler`.
     */
    public void getPostJson() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cId", cid);
        map.put("areacode", "");
        map.put("orderby", "");
        map.put("keyword", "");
        map.put("pageSize", "10");
        map.put("pageIndex", index);
        JsonUtil jsonUtil = new JsonUtil(mContext);
        jsonUtil.runPost(Constants.POLICYLIST_URL, handler, 1, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        index = "1";
        // Resetting index first makes the reply replace the list rather than append to it.
        getPostJson();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        getPostJson();
    }
}
