/*
 * Shows a horizontal bar of category tabs loaded from the server, with a CordFragment for the
 * chosen tab below it. onCreate calls findView, which attaches an empty tab adapter, wires the tab
 * click listener and then calls getTable. getTable posts the parent id to the menu URL, passing
 * the handler and message code 1. The handler parses the reply into PolicytabBean, fills the
 * adapter and shows the first tab. The click listener and the handler both set mCurrentFragment
 * before calling addDefaultFragment, which places it in the content frame.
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
import com.cydadex.inspec.subject.cord.CordFragment;
import com.cydadex.inspec.subject.home.bean.PolicytabBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 规范汇编
 */
public class CodeActivity extends BaseActivity {
    private Context mContext; //上下文
    private PolicyTabAdapter adapter; //栏目
    /**
     * Holds the fragment that addDefaultFragment places next. It must be assigned before each
     * call, because replace is given this field.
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
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText(getString(R.string.menu_dictionary));
    }


    /**
     * The adapter starts on an empty list so the RecyclerView can be attached right away. The tabs
     * arrive later through updateData in the handler.
     */
    private void findView() {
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
                // Each tap builds a new fragment from the tab's cId, so going back to a tab does
                // not reuse an earlier instance.
                mCurrentFragment = CordFragment.newInstance(bean.cId);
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
        map.put("parentId", Constants.CID_COID);
        // The 1 marks the reply for the handler's case 1 branch. The handler treats code 0 as a
        // failed request.
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    /**
     * Fragment数据
     */
    public void addDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the swap go through even if the reply arrives after the
        // activity state was saved, where commit would throw.
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Built with the no-argument constructor while the activity is created, so handleMessage runs
     * on that thread's looper and can update the views and the adapter.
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
                        // If the tab list is empty, no fragment is created and the content frame
                        // stays as it was.
                        if (bean.data.size() != 0) {
                            mCurrentFragment = CordFragment.newInstance(bean.data.get(0).cId);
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
