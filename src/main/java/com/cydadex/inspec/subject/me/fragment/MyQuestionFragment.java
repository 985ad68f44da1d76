/*
 * Shows the questions fetched from the URL in its arguments as a pull-to-refresh, load-more list,
 * and opens a detail screen for a tapped one. onActivityCreated builds the adapter and recycler
 * and sends the first request, and every reply lands in handler, which replaces or appends adapter
 * data. The offsets startNum and showNum are shared by requestALL, onRefresh, onLoadMore and
 * handler, and each non-empty reply overwrites them with the server's values. A tap goes through
 * HOTMsg, which fetches the detail via DisabuseHttp before the hosting MyQuestionActivity opens
 * it.
 */
package com.cydadex.inspec.subject.me.fragment;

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
import com.cydadex.inspec.subject.me.activity.MyQuestionActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyQuestionFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context mContext;
    private View view;
    private PullLoadMoreRecyclerView mRecyclerView;
    private DisaBuseAdapter adapter;
    /**
     * Offset of the next page; "0" marks a first-page load, which the handler replaces rather than
     * appends.
     */
    String startNum = "0";
    /**
     * Page size sent with each request; after a non-empty reply it holds the showNum the server
     * returned.
     */
    String showNum = "10";
    private String url;

    /**
     * onCreateView reads url back from these arguments; getArguments() returns null if the
     * fragment was built without them.
     */
    public static MyQuestionFragment newMyQuestionFragment(String url) {
        MyQuestionFragment bf = new MyQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bf.setArguments(bundle);
        return bf;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myquestion, null);
        mContext = getActivity();
        url = getArguments().getString("url");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView runs here because it needs both the view inflated in onCreateView and an
        // attached activity.
        findView();
    }

    private void findView() {
        List<DisaBuseBean.DisaList> list = new ArrayList<>();
        adapter = new DisaBuseAdapter(getActivity(), list);
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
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
        // The initial load sends startNum "0", so its reply replaces the empty list the adapter
        // was built with.
        requestALL();
    }

    /**
     * Fetches the detail of a tapped question; query_type decides both the request parameters and
     * which activity opens.
     */
    private void HOTMsg(DisaBuseBean.DisaList data) {
        String q_id = data.q_id;
        String ask_id = data.ask_id;
        String query_type = data.type;
        HashMap<String, String> map = new HashMap<>();
        map.put("q_id", q_id);
        map.put("ask_id", ask_id);
        map.put("query_type", query_type);
        // Only type "1" asks for a paged detail, first page of 10; other types send no paging
        // values.
        if (query_type.equals("1")) {
            map.put("startNum", "0");
            map.put("showNum", "10");
        }
        map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));
        DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
        http.setDisabiserListener(new DisAbiserListener() {
            @Override
            public void susseed(DisabuseMsg bean) {
                // The reply can arrive after the fragment left its activity, when getActivity()
                // would be null. Type "1" opens DisabuseMsgAllActivity, any other
                // DisabuseMsgActivity.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                bundle.putString("q_id", q_id);
                bundle.putString("query_type", query_type);
                bundle.putString("ask_id", ask_id);
                ((MyQuestionActivity) getActivity()).openActivity(query_type.equals("1") ? DisabuseMsgAllActivity.class : DisabuseMsgActivity.class, bundle);
            }
        });
        http.runMsg();
    }

    /**
     * Posts the current offsets to url; the handler parses what 1 as this list and shows a network
     * message for what 0.
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<>();
        map.put("startNum", startNum);
        map.put("showNum", showNum);
        new JsonLoginUtils(mContext).runPost(url, handler, 1, map);
    }

    @Override
    public void onRefresh() {
        // Resetting the offset makes the handler replace the list: after paging to "20", a
        // pull-down sends "0" and the reply replaces all rows. showNum keeps its last server
        // value.
        startNum = "0";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // Resends the offsets from the last non-empty reply, so the server decides what the next
        // page is.
        requestALL();
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the fragment and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getString and the views are not usable once detached, so late replies are dropped.
            if (!isAdded()) return;
            // Stops the refresh or load-more indicator for every reply, success or failure.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    DisaBuseBean disabuseBean = gson.fromJson(json, DisaBuseBean.class);
                    // A status other than STATUS_OK or STATUS_NO leaves list and offsets
                    // untouched, with no message.
                    if (disabuseBean.status.equals(Constants.STATUS_OK)) {
                        if (disabuseBean.data.size() != 0) {
                            // Example: a refresh sends "0", so these rows replace the list; if the
                            // reply's startNum is "10", the next load-more sends "10" and its rows
                            // are appended.
                            if (startNum.equals("0")) {
                                adapter.updateData(disabuseBean.data);
                            } else {
                                adapter.addDatas(disabuseBean.data);
                            }
                            // The server supplies the next offsets; an empty page changes neither
                            // these values nor, past the first page, the list, so the next
                            // load-more repeats the same request.
                            startNum = disabuseBean.startNum;
                            showNum = disabuseBean.showNum;
                        } else if (startNum.equals("0")) {
                            // An empty first page (a refresh after all questions went) clears it.
                            adapter.updateData(disabuseBean.data);
                        }
                    } else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
                        // The server's own message is shown; list and offsets stay as they were.
                        ToasUtils.showToast(mContext, disabuseBean.msg);
                    }
                    break;

            }
        }
    };
}
