/*
 * Shows a horizontal strip of tabs loaded from the server and, below it, a video list fragment for
 * the chosen tab. onCreate builds the tab list empty, then getTable posts the parent id to the
 * menu URL. The handler parses the reply, fills the adapter and, if any tabs came back, shows the
 * first tab's fragment. Tapping a tab swaps in a fragment for that tab's cId. mCurrentFragment is
 * the shared slot that both paths set before addDefaultFragment reads it.
 */
package com.cydadex.inspec.subject.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.adapter.OnPolicyItemListener;
import com.cydadex.inspec.subject.adapter.PolicyTabAdapter;
import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.subject.video.fragment.VideoListFragment;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListActivity extends BaseActivity {
    private Context mContext;
    private FragmentTransaction transaction;
    private Fragment mCurrentFragment;
    /**
     * Sent as parentId, so the tabs returned are the children of Constants.CID_VIDEO.
     */
    private String cid = Constants.CID_VIDEO;
    private PolicyTabAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        initAdvertising();
    }

    private void findView() {
        Button btn_srarch = (Button) findViewById(R.id.btn_srarch);
        // The search button is set GONE but still wired, so making it visible is enough for
        // onClick's search case to open SearchActivity.
        btn_srarch.setVisibility(View.GONE);
        btn_srarch.setOnClickListener(this);
        /**
         * RecyclerView设置
         */
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        // Starts empty; the handler fills it once the tab request answers.
        List<PolicytabBean.Tab> list = new ArrayList<>();
        adapter = new PolicyTabAdapter(mContext, list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab policytab) {
                // Each tap builds a new fragment from the tab's cId and replaces whatever fragment
                // is shown.
                mCurrentFragment = VideoListFragment.getFragment(policytab.cId);
                addDefaultFragment();
            }
        });
        getTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_srarch://搜索
                Intent in = new Intent(mContext, SearchActivity.class);
                in.putExtra("type", "policy");
                startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * 获取导航栏
     */
    private void getTable() {
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", cid);
        // The handler gets this request's result; it treats what 1 as the reply body and what 0 as
        // a failure.
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_policy;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText(getString(R.string.menu_vedio));
    }

    /**
     * 处理UI
     */
    private Handler handler = new Handler() {
        // The Handler is built on the thread that constructs the activity, so replies run on the
        // UI thread, where the adapter and fragments may be touched.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, "获取数据失败");
                    break;
                case 1:
                    Gson gson = new Gson();
                    PolicytabBean bean = gson.fromJson(msg.obj.toString(), PolicytabBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        List<PolicytabBean.Tab> tabs = new ArrayList<PolicytabBean.Tab>();
                        // The tabs are copied into a fresh list before the adapter gets them.
                        tabs.addAll(bean.data);
                        adapter.updateData(tabs);
                        // With zero tabs the adapter gets an empty list and no fragment is added,
                        // so the content area stays as it was.
                        if (bean.data.size() != 0) {
                            mCurrentFragment = VideoListFragment.getFragment(bean.data.get(0).cId);
                            addDefaultFragment();
                        }
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }

                    break;
            }
        }
    };

    /**
     * Replaces whatever sits in fl_content with mCurrentFragment, which must already be set.
     * commitAllowingStateLoss lets the commit go through even if the reply arrives after the
     * activity's state was saved, at the cost that the change may be lost if the activity is
     * restored.
     */
    public void addDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }
}
