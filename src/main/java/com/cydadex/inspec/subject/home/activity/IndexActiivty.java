/*
 * Builds the indicator screen: a horizontal tab bar filled from the server, and an IndexFragment
 * for the chosen tab in the content frame. findView runs from onCreate, sets up the empty adapter
 * and click listener, and ends by calling getTable. getTable requests the children of CID_INDEX
 * and tags the reply with code 1. The handler turns that reply into tabs and opens the first one.
 * Tab clicks and the handler share mCurrentFragment, and addDefaultFragment always shows whatever
 * it holds.
 */
package com.cydadex.inspec.subject.home.activity;

import android.content.Context;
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
import com.cydadex.inspec.subject.index.IndexFragment;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 指标
 */
public class IndexActiivty extends BaseActivity {
    private Context mContext; //上下文
    private PolicyTabAdapter adapter; //栏目
    /**
     * Set right before every addDefaultFragment call, since that method reads it instead of taking
     * a parameter.
     */
    private Fragment mCurrentFragment;//当前Fragment
    private FragmentTransaction transaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        initAdvertising();
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_policy;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,
                                           View bar) {
        mTvTitle.setText(getString(R.string.menu_target));
    }

    private void findView() {
        //布局样式
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        //列表控件
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        //Tab标题
        List<PolicytabBean.Tab> list = new ArrayList<>();
        // The list is empty on purpose. The real tabs replace it through updateData once the
        // request returns.
        adapter = new PolicyTabAdapter(mContext, list);
        //添加数据
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //列表点击事件
        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                // A fresh IndexFragment is created for the tapped tab's cId on each click.
                mCurrentFragment = IndexFragment.newIndexFragment(bean.cId);
                addDefaultFragment();
            }
        });
        //请求tab栏数据
        getTable();
    }

    @Override
    public void onClick(View v) {

    }


    private void getTable() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("parentId", Constants.CID_INDEX);
        // Message code 1 routes the response to the parsing branch of the handler. Code 0 shows a
        // failure toast.
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    /**
     * Fragment数据
     */
    public void addDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // replace removes the fragment that was shown before. commitAllowingStateLoss avoids the
        // exception commit would raise after state is saved.
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Bound to the looper of the thread that creates the activity, so parsing and adapter updates
     * run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, "获取数据失败");
                    break;
                case 1:
                    Gson gson = new Gson();
                    PolicytabBean bean = gson.fromJson(msg.obj.toString(), PolicytabBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        adapter.updateData(bean.data);
                        // Only a non-empty list opens a default fragment. Zero tabs leaves the
                        // content area unchanged, with no message shown.
                        if (bean.data.size() != 0) {
                            mCurrentFragment = IndexFragment.newIndexFragment(bean.data.get(0).cId);
                            addDefaultFragment();
                        }
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
            }
        }
    };
}
