/*
 * Builds a horizontal strip of three tabs and swaps one MyQuestionFragment into fl_content for the
 * tab chosen. Each tab's second constructor argument is a list URL, and the tab listener reads it
 * back as cId to build the fragment. onCreate stores mContext before findView because the layout
 * manager and the adapter are built from it.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.adapter.OnPolicyItemListener;
import com.cydadex.inspec.subject.adapter.PolicyTabAdapter;
import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspec.subject.me.fragment.MyQuestionFragment;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问: one tab per list URL, each shown by a MyQuestionFragment in fl_content.
 */
public class MyQuestionActivity extends BaseActivity {
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_myquestion;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("我的提问");
    }

    private void findView() {
        // HORIZONTAL with reverseLayout false lays the tabs out left to right in the order they
        // are added below.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        // The tab's cId carries the URL of its list.
        List<PolicytabBean.Tab> tabs = new ArrayList<>();
        tabs.add(new PolicytabBean().new Tab("互助提问", Constants.MYASKMUTATUAL_URL));
        tabs.add(new PolicytabBean().new Tab("专家咨询", Constants.MYASKEXPERT_URL));
        tabs.add(new PolicytabBean().new Tab("我的回答", Constants.EXPERTANSWER_URL));
        PolicyTabAdapter adapter = new PolicyTabAdapter(mContext, tabs);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                // Every tap, even on the tab already shown, replaces the fragment with a fresh one
                // for that URL.
                addDefaultFragment(bean.cId);
            }
        });
        // Opens the first tab's list on start, the same URL as the first entry added above.
        addDefaultFragment(Constants.MYASKMUTATUAL_URL);
    }

    private void addDefaultFragment(String url) {
        // replace removes whatever fragment is in fl_content, so only one list exists at a time
        // and none keeps its scroll or data across tab switches.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, MyQuestionFragment.newMyQuestionFragment(url)).commit();
    }

    @Override
    public void onClick(View v) {
    }
}
