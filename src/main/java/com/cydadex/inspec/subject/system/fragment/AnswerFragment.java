/*
 * Shows a paged list of question entries fetched by POST, with two drop-down filter popups above
 * it and a tap-through to a detail screen. setRecyclerView sends the first request, and the
 * Handler parses each response. It replaces the rows when startPage is "0" and appends otherwise,
 * then takes the next startPage and searchNum from the response. onRefresh resets startPage to
 * "0", while onLoadMore keeps it. Tapping a row runs HOTMsg, which fetches the entry's detail and
 * opens one of two activities; for any type other than "1" it also registers a one-shot receiver
 * that reloads the list from the first page.
 */
package com.cydadex.inspec.subject.system.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.DisAbiserListener;
import com.cydadex.inspec.subject.disabuse.DisabuseHttp;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgActivity;
import com.cydadex.inspec.subject.disabuse.DisabuseMsgAllActivity;
import com.cydadex.inspec.subject.disabuse.adapter.DatePopAdapter;
import com.cydadex.inspec.subject.disabuse.adapter.DisaBuseAdapter;
import com.cydadex.inspec.subject.disabuse.adapter.OnDisaBuseListener;
import com.cydadex.inspec.subject.disabuse.adapter.OnItemSelectListener;
import com.cydadex.inspec.subject.disabuse.adapter.TypePopAdapter;
import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnswerFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private View view;
    private Context mContext;
    private PullLoadMoreRecyclerView mRecyclerView;
    private DisaBuseAdapter adapter;

    private List<String> typeList;
    private List<String> dateList;
    private View view_black;
    private RelativeLayout spinner_type, spinner_date;
    private PopupWindow typeSelectPopup;
    private PopupWindow dateSelectPopup;

    private TextView dateText, typeText;
    private ImageView dateImg, typeImg;

    private DatePopAdapter dateAdapter;
    private TypePopAdapter typeAdapter;
    private GridView popGridView;
    private ListView popListView;

    private BroadcastReceiver mReceiver;
    /**
     * Offset sent as startNum with type "1" detail requests; nothing in this class changes it, so
     * it stays "0".
     */
    private String startNum2 = "0";

    /**
     * Paging cursor: "0" makes the next response replace the rows, and any other value, taken from
     * the last non-empty response, makes it append. searchNum is the page size sent along with it
     * and is likewise overwritten by each non-empty response.
     */
    String startPage = "0";
    String searchNum = "10";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_disabuse_list2, null);
        mContext = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters. findView runs before the popups are built, since their select callbacks
        // write to dateText and typeText. initMenuData fills dateList and typeList before the
        // popup adapters take them. setRecyclerView goes last because it sends the first request.
        findView();
        initMenuData();
        initDateSelectPopup();
        initTypeSelectPopup();
        setRecyclerView();
    }

    private void setRecyclerView() {
        // Rows start empty; the first response arrives with startPage "0" and fills them through
        // updateData.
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
        // Registering this fragment makes the view call onRefresh and onLoadMore below; a row tap
        // is routed to HOTMsg.
        mRecyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnDisaBuseListener(new OnDisaBuseListener() {

            @Override
            public void OnDisaBuse(DisaBuseBean.DisaList disa) {
                HOTMsg(disa);
            }
        });
        requestALL();
    }
    /**
     * Fetches the detail for a tapped entry and, on success, opens a screen for it. The paging
     * fields go out only for type "1". q_id, ask_id, the type and the stored identity are always
     * sent, with an empty string when no identity was saved.
     */
    private void HOTMsg(DisaBuseBean.DisaList disa) {
        final String q_id = disa.q_id;
        final String ask_id = disa.ask_id;
        final String query_type = disa.type;

        HashMap<String, String> map = new HashMap<>();
        if (query_type.equals("1")) {
            map.put("startNum", startNum2);
            map.put("showNum", "10");
        }
        map.put("q_id", q_id);
        map.put("ask_id", ask_id);
        map.put("query_type", query_type);
        map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));
        DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
        http.setDisabiserListener(new DisAbiserListener() {

            @Override
            public void susseed(DisabuseMsg bean) {
                // The reply can arrive after the fragment has left its activity; it is dropped
                // then, since the code below casts getActivity().
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);

                // Type "1" opens DisabuseMsgAllActivity without ask_id and with no reload hook.
                // Any other type opens DisabuseMsgActivity and arms the reload receiver first.
                if (query_type.equals("1")) {
                    bundle.putString("q_id", q_id);
                    bundle.putString("query_type", query_type);
                    ((MainFragmentActivity) getActivity()).openActivity(DisabuseMsgAllActivity.class, bundle);
                } else {
                    // reload the list once the detail screen reports back. A receiver left from an
                    // earlier opening that never reported back goes first.
                    if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
                    mReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            startPage="0";
                            requestALL();
                            // Clearing mReceiver after unregistering keeps onDestroy and the next
                            // opening from unregistering it a second time, which would throw
                            // IllegalArgumentException.
                            context.unregisterReceiver(this);
                            mReceiver = null;
                        }
                    };
                    // Any Intent.ACTION_MAIN broadcast fires it; the first one received resets the
                    // list to page "0" and reloads it.
                    IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
                    mContext.registerReceiver(mReceiver, intentFilter);
                    bundle.putString("q_id", q_id);
                    bundle.putString("query_type", query_type);
                    bundle.putString("ask_id", ask_id);
                    ((MainFragmentActivity) getActivity()).openActivity(DisabuseMsgActivity.class, bundle);
                }
            }
        });
        http.runMsg();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. Message 0 shows the network error toast; message 1 carries the
     * response JSON string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once detached, getString and getResources would throw, so late replies are dropped.
            if (!isAdded()) return;
            // Stops the refresh or load-more indicator before the result is handled, for failure
            // and success alike.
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
                        // Example: startPage is "0" on pull-to-refresh, so the rows are replaced.
                        // If that response carries startNum "10" and showNum "10", the next
                        // onLoadMore sends startPage "10" and appends. An empty later page changes
                        // nothing and keeps the cursor.
                        if (disabuseBean.data.size() != 0) {
                            if (startPage.equals("0")) {
                                adapter.updateData(disabuseBean.data);
                            } else {
                                adapter.addDatas(disabuseBean.data);
                            }
                            startPage = disabuseBean.startNum;
                            searchNum = disabuseBean.showNum;
                        } else if (startPage.equals("0")) {
                            // An empty first page (a refresh with nothing left) clears the rows.
                            adapter.updateData(disabuseBean.data);
                        }
                    } else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
                        // Any status other than STATUS_OK and STATUS_NO is ignored without a
                        // message.
                        ToasUtils.showToast(mContext, disabuseBean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Posts the current startPage and searchNum to ANSWER_URL; the outcome comes back through
     * handler.
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<>();
        map.put("startPage", startPage);
        map.put("searchNum", searchNum);

        new JsonLoginUtils(mContext).runPost(Constants.ANSWER_URL, handler, 1, map);
    }

    /**
     * 搜索相关
     */
    private void findView() {
        // Taps on both filter headers go to onClick; the popups they open are built later, in
        // onActivityCreated.
        spinner_type = (RelativeLayout) view.findViewById(R.id.spinner_type);
        spinner_date = (RelativeLayout) view.findViewById(R.id.spinner_date);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        dateImg = (ImageView) view.findViewById(R.id.img_date);
        typeImg = (ImageView) view.findViewById(R.id.img_type);
        spinner_type.setOnClickListener(this);
        spinner_date.setOnClickListener(this);
    }

    /**
     * The date list gets three fixed labels. The type list comes from the comma-separated
     * quest_type string, and String.split drops trailing empty pieces: "a,b,c," gives three
     * entries, and "a,,c" gives three with an empty middle one.
     */
    private void initMenuData() {
        typeList = new ArrayList<>();
        dateList = new ArrayList<>();
        dateList.add("全部");
        dateList.add("时间");
        dateList.add("热度");
        String[] type = mContext.getString(R.string.quest_type).split(",");

        for (int i = 0; i < type.length; i++) {
            typeList.add(type[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_type:
                // A header opens its popup only while that popup is not already showing. It closes
                // the other popup first, so at most one is open, and the colours of both headers
                // follow.
                if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
                    if (dateSelectPopup != null) {
                        dateSelectPopup.dismiss();
                        dateTitleColore(false);
                    }
                    // Both popups hang 10 pixels below view_black, which initDateSelectPopup looks
                    // up.
                    typeSelectPopup.showAsDropDown(view_black, 0, 10);
                    typeTitleColore(true);
                }
                break;
            case R.id.spinner_date:
                if (dateSelectPopup != null && !dateSelectPopup.isShowing()) {
                    if (typeSelectPopup != null) {
                        typeSelectPopup.dismiss();
                        typeTitleColore(false);
                    }
                    dateSelectPopup.showAsDropDown(view_black, 0, 10);
                    dateTitleColore(true);
                }
                break;
        }
    }

    private void initDateSelectPopup() {
        view_black = view.findViewById(R.id.view_block);
        dateAdapter = new DatePopAdapter(getActivity(), dateList);
        popListView = new ListView(mContext);
        popListView.setDividerHeight(1);
        popListView.setDivider(new ColorDrawable(Color.GRAY));
        popListView.setAdapter(dateAdapter);
        popListView.setBackgroundColor(getResources().getColor(R.color.white));
        // Picking a row shows its label in the date header, closes the popup and returns the
        // header to its normal colour.
        dateAdapter.setOnItemSelectClickListener(new OnItemSelectListener() {
            @Override
            public void onSelectClick(int i) {
                String value = dateList.get(i);
                dateText.setText(value);
                dateSelectPopup.dismiss();
                dateTitleColore(false);
            }
        });

        // The true argument makes the popup focusable, so a back press, or a tap outside once
        // outside touch is enabled, closes it.
        dateSelectPopup = new PopupWindow(popListView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        dateSelectPopup.setFocusable(true);
        dateSelectPopup.setOutsideTouchable(true);
        // Closing without a pick, by back press or outside touch, skips the select callback, so
        // this listener is where the header colour is reset.
        dateSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateSelectPopup.dismiss();
                dateTitleColore(false);
            }
        });
    }

    private void initTypeSelectPopup() {
        typeAdapter = new TypePopAdapter(getActivity(), getActivity(), typeList);
        popGridView = new GridView(mContext);
        // Types are laid out four to a row; nine types, for example, fill three rows, the last
        // with one cell.
        popGridView.setNumColumns(4);
        popGridView.setAdapter(typeAdapter);
        popGridView.setBackgroundColor(getResources().getColor(R.color.white));
        typeAdapter.setOnItemSelectClickListener(new OnItemSelectListener() {
            @Override
            public void onSelectClick(int i) {
                String value = typeList.get(i);
                typeText.setText(value);
                typeSelectPopup.dismiss();
                typeTitleColore(false);
            }
        });

        typeSelectPopup = new PopupWindow(popGridView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        // Same reset as the date popup: a dismissal without a pick still restores the type header
        // colour.
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
                typeTitleColore(false);
            }
        });
    }

    /**
     * true marks the header as open, with the highlight colour and green arrow; false restores the
     * normal colour and black arrow.
     */
    private void dateTitleColore(boolean boo) {
        if (boo) {
            dateText.setTextColor(getResources().getColor(R.color.home_watchvideo));
            dateImg.setImageResource(R.mipmap.select_green);
        } else {
            dateText.setTextColor(getResources().getColor(R.color.view_color));
            dateImg.setImageResource(R.mipmap.select_black);
        }
    }

    private void typeTitleColore(boolean boo) {
        if (boo) {
            typeText.setTextColor(getResources().getColor(R.color.home_watchvideo));
            typeImg.setImageResource(R.mipmap.select_green);
        } else {
            typeText.setTextColor(getResources().getColor(R.color.view_color));
            typeImg.setImageResource(R.mipmap.select_black);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a reload receiver still waiting when the fragment is destroyed, so no later
        // broadcast reaches it.
        if (mReceiver != null) mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onRefresh() {
        // Resetting to "0" makes the handler replace the rows rather than append.
        startPage = "0";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // Keeps startPage from the last non-empty response, so the reply is appended.
        requestALL();
    }
}
