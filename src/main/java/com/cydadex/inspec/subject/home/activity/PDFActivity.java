/*
 * Courseware screen that shows a tab bar of sub-categories under CID_PDF, with a PDFFragment for
 * the selected one. onCreate calls findView, which hides the search button, attaches an empty tab
 * adapter and listener, then calls getTable. getTable posts CID_PDF with message code 1. On
 * success the handler puts an extra "全部" tab for the whole section in front of the server tabs,
 * then opens a fragment for that section. Tab clicks and the handler both go through
 * mCurrentFragment and addDefaultFragment.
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
import com.cydadex.inspec.subject.pdf.PDFFragment;
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 课件信息
 */
public class PDFActivity extends BaseActivity {
    private Context mContext; //上下文
    private PolicyTabAdapter adapter; //栏目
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
        mTvTitle.setText(getString(R.string.menu_courseware));
    }


    private void findView() {
        //搜索
        Button btn_srarch = (Button) findViewById(R.id.btn_srarch);
        // The search button is hidden in this screen, though its click is still routed to onClick.
        btn_srarch.setVisibility(View.GONE);
        btn_srarch.setOnClickListener(this);
        //布局样式
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
        //列表控件
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        //Tab标题
        List<PolicytabBean.Tab> list = new ArrayList<>();
        // The adapter starts empty and is refilled by the handler with the prepended tab plus the
        // server's tabs.
        adapter = new PolicyTabAdapter(mContext, list);
        //添加数据
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //列表点击事件
        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                // The tapped tab's cId is passed straight to PDFFragment. For the prepended tab
                // this is CID_PDF itself.
                mCurrentFragment = PDFFragment.newFragment(bean.cId);
                addDefaultFragment();
            }
        });
        //请求tab栏数据
        getTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens SearchActivity with type "policy". No cid extra is added here.
            case R.id.btn_srarch: //搜索
                Intent in = new Intent(mContext, SearchActivity.class);
                in.putExtra("type", "policy");
                startActivity(in);
                break;

            default:
                break;
        }
    }


    private void getTable() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("parentId", Constants.CID_PDF);
        // Code 1 selects the tab-parsing branch of the handler. Code 0 is reported as a failed
        // fetch.
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    /**
     * Fragment数据
     */
    public void addDefaultFragment() {
        transaction = getSupportFragmentManager().beginTransaction();
        // Swaps the content frame to mCurrentFragment. commitAllowingStateLoss still commits if
        // the response lands after state saving.
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Created on the activity's construction thread, so its messages are handled on that looper.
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
                        List<PolicytabBean.Tab> tabs = new ArrayList<>();
                        // The "全部" tab carries the parent CID_PDF as its cId, so position 0 always
                        // covers the whole section. For example, two server tabs produce three
                        // tabs in the bar.
                        tabs.add(new PolicytabBean().new Tab("全部", Constants.CID_PDF));
                        tabs.addAll(bean.data);
                        adapter.updateData(tabs);
                        // The default fragment matches the prepended tab and is opened whatever
                        // the server list holds, including when it is empty.
                        mCurrentFragment = PDFFragment.newFragment(Constants.CID_PDF);
                        addDefaultFragment();
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }

                    break;
            }
        }
    };
}
