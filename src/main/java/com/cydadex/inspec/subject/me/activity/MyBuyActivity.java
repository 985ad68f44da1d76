/*
 * Shows a paged list of the user's purchased question threads in a pull-to-refresh list and opens
 * a detail screen when a row is tapped. findView builds an empty adapter, wires the list listeners
 * and fires the first request. requestALL posts the paging pair startNum/showNum, and the Handler
 * fills or extends the adapter from the reply. Refresh resets startNum to "0" so the reply
 * replaces the list, while load-more keeps the startNum the server last returned so the reply is
 * appended. Tapping a row runs HOTMsg, which fetches that thread and then opens one of two message
 * screens.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisAbiserListener;
import com.cydadex.inspec.subject.disabuse.DisabuseHttp;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.disabuse.adapter.DisaBuseAdapter;
import com.cydadex.inspec.subject.disabuse.adapter.OnDisaBuseListener;
import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的购买咨询
 */
public class MyBuyActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context mContext;
    private PullLoadMoreRecyclerView mRecyclerView;
    private DisaBuseAdapter adapter;//问题

    /**
     * Paging cursor sent with every request and overwritten from each non-empty reply; the value
     * "0" also tells the handler to replace the rows rather than append.
     */
    String startNum = "0";
    String showNum = "10";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        findView();
    }

    private void findView() {
        // The adapter starts empty, so rows only appear once the handler receives the first reply.
        List<DisaBuseBean.DisaList> list = new ArrayList<>();
        adapter = new DisaBuseAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // Both directions are enabled so that onRefresh and onLoadMore below are both reachable
        // from the list.
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);

        adapter.setOnDisaBuseListener(new OnDisaBuseListener() {
            @Override
            public void OnDisaBuse(DisaBuseBean.DisaList disa) {
                HOTMsg(disa);
            }
        });

        // The first load runs with startNum "0", so its reply replaces the empty list.
        requestALL();
    }

    /**
     * 跳到答疑咨询
     */
    private void HOTMsg(DisaBuseBean.DisaList data) {
        // The tapped row's ids and type are sent in the request and later passed on to the opened
        // screen.
        String q_id = data.q_id;
        String ask_id = data.ask_id;
        String query_type = data.type;

        HashMap<String, String> map = new HashMap<>();
        map.put("q_id", q_id);
        map.put("ask_id", ask_id);
        map.put("query_type", query_type);
        // Only type "1" asks for a first page of 10 replies, matching the choice of
        // DisabuseMsgAllActivity in the callback; other types send no paging values.
        if (query_type.equals("1")) {
            map.put("startNum", "0");
            map.put("showNum", "10");
        }
        // The stored identity is sent, or an empty string when none has been saved.
        map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));

        DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
        // Only the success callback is set, so a screen opens only when DisabuseHttp reports
        // success.
        http.setDisabiserListener(new DisAbiserListener() {
            @Override
            public void susseed(DisabuseMsg bean) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("q_id", q_id);
                bundle.putString("query_type", query_type);
                bundle.putString("ask_id", ask_id);
                openActivity(query_type.equals("1") ? DisabuseMsgAllActivity.class : DisabuseMsgActivity.class, bundle);
            }
        });
        http.runMsg();
    }

    /**
     * 服务器请求方法
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<>();
        map.put("startNum", startNum);
        map.put("showNum", showNum);

        JsonLoginUtils utils = new JsonLoginUtils(mContext);
        // What code 1 routes the reply to case 1 of the handler; network failures arrive as what
        // 0.
        utils.runPost(Constants.PURCHASED_URL, handler, 1, map);

    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the refresh or load-more indicator for every message, failures included,
            // before the reply is examined.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;

                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;

                    DisaBuseBean disabuseBean = gson.fromJson(json, DisaBuseBean.class);
                    if (disabuseBean.status.equals(Constants.STATUS_OK)) {
                        // An empty page leaves both the rows and the cursor unchanged, so the next
                        // load-more asks for the same startNum again.
                        if (disabuseBean.data.size() != 0) {
                            // Example: after a refresh startNum is "0", so this page replaces the
                            // rows; if the reply carries startNum "10", the next load-more appends
                            // instead.
                            if (startNum.equals("0")) {
                                adapter.updateData(disabuseBean.data);
                            } else {
                                adapter.addDatas(disabuseBean.data);
                            }
                            // The cursor comes from the server reply rather than being computed
                            // here.
                            startNum = disabuseBean.startNum;
                            showNum = disabuseBean.showNum;
                        }
                    } else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, disabuseBean.msg);
                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public int setContentViews() {
        return R.layout.fragment_myquestion;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("我的购买");
    }


    @Override
    public void onRefresh() {
        // Resetting the cursor before the request is what makes the handler replace the list.
        startNum = "0";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // Sends the cursor stored from the last non-empty reply.
        requestALL();
    }
}
