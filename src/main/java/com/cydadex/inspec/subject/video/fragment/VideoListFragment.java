/*
 * Shows a horizontal strip of category tabs above a list of entries for the selected tab. On start
 * it requests the tabs under the parent id taken from its arguments. When the tabs arrive, the
 * first tab's id is used to request its entries, and a later tab tap requests the entries for that
 * tab instead. Both requests go to the same URL with a parentId parameter, and the handler tells
 * them apart by message code: 1 for tabs, 2 for entries. Tapping an entry opens
 * VideoListMsgActivity with that entry's id.
 */
package com.cydadex.inspec.subject.video.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.adapter.OnPolicyItemListener;
import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspec.subject.video.activity.VideoListMsgActivity;
import com.cydadex.inspec.subject.video.adapter.OnVideoTypeListener;
import com.cydadex.inspec.subject.video.adapter.VideoList2Adapter;
import com.cydadex.inspec.subject.video.adapter.VideoTypeAdapter;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频首页
 */

public class VideoListFragment extends Fragment implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context mContext;
    private BaseActivity mActivity;
    private View inflate;
    private VideoTypeAdapter typeAdapter;
    private PullLoadMoreRecyclerView gridView;
    private VideoList2Adapter videoAdapter;
    /**
     * vType holds the cId of the tab whose entries were last requested, and cId is the parent id
     * that the tab request uses.
     */
    private String orderby = "", keyword = "", vType = "", cId = "";

    /**
     * Fragments must be created here, because onActivityCreated reads the type argument stored
     * below as cId.
     */
    public static VideoListFragment getFragment(String type) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_video_list, null);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cId = getArguments().getString("type");
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        // Views and adapters are built before the first request because the handler writes into
        // typeAdapter, videoAdapter and gridView.
        findView();
        // The handler closes this loading dialog when a reply comes back.
        mActivity.showLoadingDialog(false);
        getTable();
    }

    private void findView() {
//     类别tab
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView mRecyclerType = (RecyclerView) inflate.findViewById(R.id.id_recyclerview);
        List<PolicytabBean.Tab> list = new ArrayList<>();
        typeAdapter = new VideoTypeAdapter(mContext, list);
        mRecyclerType.setLayoutManager(mLayoutManager);
        mRecyclerType.setAdapter(typeAdapter);
        mRecyclerType.setItemAnimator(new DefaultItemAnimator());

//        tab选中
        typeAdapter.setOnVideoTypeListener(new OnVideoTypeListener() {
            @Override
            public void setVideoTypeListener(PolicytabBean.Tab data) {
                vType = data.cId;
                // Each tab tap starts a fresh request, and its reply replaces the whole entry
                // list.
                mActivity.showLoadingDialog(false);
                getListJson(vType);
            }
        });

//        content
        List<PolicytabBean.Tab> videoList = new ArrayList<>();
        videoAdapter = new VideoList2Adapter(mContext, videoList);
        gridView = (PullLoadMoreRecyclerView) inflate.findViewById(R.id.id_gridview);
        gridView.setAdapter(videoAdapter);
        gridView.setItemAnimator(new DefaultItemAnimator());
        // Pulling and pushing are both switched off, and onRefresh and onLoadMore below are left
        // empty to match.
        gridView.setPullRefreshEnable(false);
        gridView.setPushRefreshEnable(false);
        gridView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        gridView.setLinearLayout();
        gridView.setOnPullLoadMoreListener(this);

//        点击事件
        videoAdapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                Bundle bundle = new Bundle();
                // The tapped entry's cId is passed to the next screen under the key cid.
                bundle.putString("cid", bean.cId);
                ((BaseActivity) getActivity()).openActivity(VideoListMsgActivity.class, bundle);
            }
        });
    }


    @Override
    public void onClick(View view) {
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the fragment is detached are dropped, since getString and
            // getResources need an attached fragment.
            if (!isAdded()) return;
            // Runs for every reply that gets this far, success or error, so the footer state and
            // the loading dialog are reset either way.
            gridView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    // Code 0 reports a failed request with the network message.
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PolicytabBean bean = gson.fromJson(json, PolicytabBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        List<PolicytabBean.Tab> tabs = new ArrayList<>();
                        // An empty tab list leaves both the strip and the entry list unchanged;
                        // otherwise the first tab is picked, which matches the tab adapter's
                        // initial highlight at index 0.
                        tabs.addAll(bean.data);
                        if (tabs.size() != 0) {
                            vType = tabs.get(0).cId;
                            getListJson(vType);
                            typeAdapter.updateData(tabs);
                        }
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
                case 2:
                    Gson gson2 = new Gson();
                    String json2 = (String) msg.obj;
                    // Entry replies are parsed with the same PolicytabBean shape as the tab reply,
                    // so each entry is a Tab.
                    PolicytabBean videoListBean = gson2.fromJson(json2, PolicytabBean.class);
                    if (videoListBean.status.equals(Constants.STATUS_OK)) {
                        videoAdapter.updateData(videoListBean.data);
                    } else {
                        ToasUtils.showToast(mContext, videoListBean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Posts parentId as the tab id; the reply comes back on the handler with code 2 and replaces
     * the list, with no paging.
     */
    public void getListJson(String idString) {
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", idString);
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 2, map);
    }


//    获取大标题


    private void getTable() {
        // Posts parentId as cId; the reply comes back on the handler with code 1.
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", cId);
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
