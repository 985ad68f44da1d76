/*
 * Policy screen whose section comes from the "cid" intent extra: a tab bar of that section's
 * children, with a PolicyListFragment for the selected tab. setTitleBarItemListener reads the
 * extra into cID and picks the title. findView, called from onCreate, shows the search button,
 * sets up the empty tab adapter and listener, and calls getTable, which requests cID's children
 * with code 1. The handler puts a "全部" tab for cID in front of the returned tabs and opens it.
 * Search and the title treat CID_FILE as one case and any other cID as the dynamic section.
 */
package com.cydadex.inspec.subject.home.activity;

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
import com.cydadex.inspec.subject.policy.PolicyListFragment;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 政策法规/动态
 */
public class PolicyActivity extends BaseActivity {
    private Context mContext; //上下文
    private PolicyTabAdapter adapter; //栏目
    private Fragment mCurrentFragment;//当前Fragment
    private FragmentTransaction transaction;
    /**
     * Filled from the "cid" extra in setTitleBarItemListener. getTable, the "全部" tab and the
     * search intent all read it, so it must be set before findView sends the request, or the empty
     * default goes out.
     */
    private String cID = "";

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
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        // Reads the extras bundle and its "cid" string without checks. The later equals calls rely
        // on both being present.
        cID = this.getIntent().getExtras().getString("cid");
        if (cID.equals(Constants.CID_FILE))
            mTvTitle.setText(getString(R.string.menu_file));
        else
            mTvTitle.setText(getString(R.string.menu_dynamic));

    }


    private void findView() {
        //搜索
        Button btn_srarch = (Button) findViewById(R.id.btn_srarch);
        // Unlike the courseware screen, search is visible here and handled in onClick.
        btn_srarch.setVisibility(View.VISIBLE);
        btn_srarch.setOnClickListener(this);
        //布局样式
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        //列表控件
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        //Tab标题
        List<PolicytabBean.Tab> list = new ArrayList<>();
        adapter = new PolicyTabAdapter(mContext, list);
        //添加数据
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //列表点击事件
        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                // The tapped tab's cId selects the list. The prepended tab uses cID, so it shows
                // the whole section.
                mCurrentFragment = PolicyListFragment.newPolicyListFragment(bean.cId);
                addDefaultFragment();
            }
        });
        //请求tab栏数据
        getTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_srarch: //搜索
                Intent in = new Intent(mContext, SearchActivity.class);
                in.putExtra("type", "policy");
                // For example, a cID equal to CID_FILE searches with CID_FILE. Any other cID
                // searches with CID_DYNAMIC, not with cID itself.
                if (cID.equals(Constants.CID_FILE))
                    in.putExtra("cid", Constants.CID_FILE);
                else
                    in.putExtra("cid", Constants.CID_DYNAMIC);

                startActivity(in);
                break;

            default:
                break;
        }
    }


    private void getTable() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The parent id is the section from the intent. The handler treats reply code 1 as tab
        // data and code 0 as a failure.
        map.put("parentId", cID);
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    /**
     * Fragment数据
     */
    public void addDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the content frame with mCurrentFragment. commitAllowingStateLoss still commits
        // after state is saved.
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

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
                    List<PolicytabBean.Tab> tabs = new ArrayList<>();
                    // Built before the status check, so a failed reply discards it and the bar
                    // keeps its previous contents.
                    tabs.add(new PolicytabBean().new Tab("全部", cID));
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        tabs.addAll(bean.data);
                        adapter.updateData(tabs);
                        // The default fragment uses cID to match the prepended tab, so it opens
                        // even when the server returns no sub-tabs.
                        mCurrentFragment = PolicyListFragment.newPolicyListFragment(cID);
                        addDefaultFragment();
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }

                    break;
            }
        }
    };
}
