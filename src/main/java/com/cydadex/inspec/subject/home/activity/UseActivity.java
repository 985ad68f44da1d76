/*
 * Fetches the tab list under a fixed parent id, shows it in a horizontal strip, and swaps a
 * UseFragment into the content area for the chosen tab. onCreate calls findView, which builds an
 * empty tab adapter and a click listener and then calls getTable. getTable posts the request, and
 * the handler turns the reply into tabs and shows the default fragment. A tab click and the reply
 * handler both set mCurrentFragment before calling addDefaultFragment, which replaces the content
 * with whatever that field holds.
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
import com.cydadex.inspec.subject.search.SearchActivity;
import com.cydadex.inspec.subject.use.UseFragment;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：使用与管理
 */
public class UseActivity extends BaseActivity {

    private Context mContext;
    /**
     * Parent id with three uses: the request's parentId, the id of the leading "全部" tab, and the
     * id of the fragment shown first.
     */
    private String cid = Constants.CID_USE;
    private PolicyTabAdapter adapter;
    /**
     * Reassigned on every addDefaultFragment call; a new transaction is begun each time.
     */
    private FragmentTransaction transaction;
    /**
     * Must be set before addDefaultFragment runs, because that method commits whatever this field
     * references.
     */
    private Fragment mCurrentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        initAdvertising();
    }

    private void findView() {
        Button btn_srarch = (Button) findViewById(R.id.btn_srarch);
        btn_srarch.setVisibility(View.GONE);
        // The button is hidden but still wired, so onClick can only fire if it is made visible; it
        // then opens search with type "policy".
        btn_srarch.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);

        // The strip starts empty; the tabs are filled in by the handler's data case.
        List<PolicytabBean.Tab> list = new ArrayList<>();
        adapter = new PolicyTabAdapter(mContext, list);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnPolicyItemListener(new OnPolicyItemListener() {
            @Override
            public void setItemListener(PolicytabBean.Tab bean) {
                // Each tap builds a new fragment for the tapped tab's cId and replaces the current
                // one.
                mCurrentFragment = UseFragment.newFragment(bean.cId);
                addDefaultFragment();
            }
        });
        // Sent only after the adapter and its listener exist, so the reply always has an adapter
        // to fill.
        getTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_srarch:
                Intent in = new Intent(mContext, SearchActivity.class);
                in.putExtra("type", "policy");
                startActivity(in);
                break;
        }
    }

    private void getTable() {
        HashMap<String, String> map = new HashMap<>();
        map.put("parentId", cid);
        // The reply comes back through handler, and the 1 passed here matches that handler's data
        // case.
        new JsonUtil(mContext).runPost(Constants.HOME_MUNEURL, handler, 1, map);
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_policy;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText(getString(R.string.menu_software));
    }

    /**
     * replace keeps a single fragment in fl_content. commitAllowingStateLoss lets a commit made
     * after state was saved go through, and that change may be lost on restore.
     */
    public void addDefaultFragment() {
        transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Created while the activity is constructed on the main thread, so replies are handled there
     * and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 获取失败
                    ToasUtils.showToast(mContext, "获取数据失败");
                    break;

                case 1:// 获取数据
                    Gson gson = new Gson();
                    PolicytabBean bean = gson.fromJson(msg.obj.toString(), PolicytabBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        List<PolicytabBean.Tab> tabs = new ArrayList<>();
                        // The parent cid is placed first as "全部". For example, if the server
                        // returns tabs A and B, the strip shows 全部, A, B and the content shows the
                        // fragment for the parent cid.
                        tabs.add(new PolicytabBean().new Tab("全部", cid));
                        tabs.addAll(bean.data);
                        adapter.updateData(tabs);
                        mCurrentFragment = UseFragment.newFragment(cid);
                        addDefaultFragment();
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
            }
        }
    };
}
