/*
 * Shows a pull-to-refresh, paged list of question entries with two drop-down filters, one for
 * ordering and one for category, and opens a detail screen when an entry is tapped. Every list
 * load goes through requestALL, which posts the current filter and paging fields; the shared
 * Handler gets the JSON reply and either replaces or extends the adapter's data. The category menu
 * is filled by a separate request whose reply comes back to the same Handler under what 2. Views
 * must be found and the menu lists created before the popups are built, and the first list request
 * is sent only after the adapter is attached.
 */
package com.cydadex.inspec.subject.disabuse.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cydadex.inspec.subject.quest.bean.QuestType;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host activity must be both a BaseActivity, for the loading dialog, and a
 * MainFragmentActivity, for opening detail screens, because both casts are made without checks.
 */
public class DisabuseAllFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private Context mContext;
    private BaseActivity mActivity;
    private PullLoadMoreRecyclerView mRecyclerView;
    private DisaBuseAdapter adapter;
    private View view;
    /**
     * Set only by onLoadMore and cleared when a list reply is handled, so the reply handler can
     * tell a load-more from a fresh load.
     */
    private boolean ispull = false;
    private String query_typeString="";
    /**
     * Fixed first-page offset sent with detail requests whose type is "1"; nothing in this class
     * changes it.
     */
    private String startNum2 = "0";

    /**
     * The query type goes into the arguments Bundle, which survives fragment re-creation, and is
     * read back in onActivityCreated.
     */
    public static DisabuseAllFragment newFragment(String query_type) {
        DisabuseAllFragment fragment = new DisabuseAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query_type", query_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.layout_disabuse_list, null);
        mContext = getActivity();
        // Both references point to the same host; mActivity is the typed one used for the loading
        // dialog.
        mActivity = (BaseActivity)getActivity();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        query_typeString = getArguments().getString("query_type");
        // The dialog stays up until the first Handler message of either kind arrives, since every
        // message dismisses it.
        mActivity.showLoadingDialog(true);

        // Order matters: findView supplies the title views the popup listeners write to, and
        // initMenuData creates the lists that the popup adapters are given, so both must run
        // before the popups are built.
        findView();
        initMenuData();
        initDateSelectPopup();
        initTypeSelectPopup();
        setRecyclerView();
    }

    private void setRecyclerView() {
        // The adapter starts empty; the first reply fills it through updateData because startNum
        // is still "0".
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
        // The first load is sent only after the adapter and listener are set, so the reply always
        // has a list to fill.
        requestALL();
    }

    /**
     * Builds a detail request for a tapped entry and, on success, opens one of two screens
     * depending on the entry's type; data.type is dereferenced, so it must not be null.
     */
    private void HOTMsg(final DisaBuseBean.DisaList data) {
        final String q_id = data.q_id;
        final String ask_id = data.ask_id;
        final String query_type = data.type;//类型
        HashMap<String, String> map = new HashMap<String, String>();
        // Only type "1" entries are requested with paging, starting at startNum2 and asking for 10
        // items.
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
                // The reply can arrive after the fragment is detached, when getActivity would no
                // longer give a usable host.
                if (!isAdded()) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                // Type "1" opens the all-messages screen with q_id and the type; any other type
                // opens the single-message screen and also passes ask_id.
                if (query_type.equals("1")) {
                    bundle.putString("q_id", q_id);
                    bundle.putString("query_type", query_type);
                    ((MainFragmentActivity) getActivity()).openActivity(DisabuseMsgAllActivity.class, bundle);

                } else {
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
     * Sends one list page using the current filter state; callers set startNum to "0" first when
     * they want the list replaced rather than extended.
     */
    private void requestALL() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("startNum", startNum);
        map.put("showNum", showNum);
        map.put("query_type", "0");
        // HashMap keeps only the later value for the same key, so the query_type sent is the
        // fragment's argument and not "0".
        map.put("query_type", query_typeString);
        map.put("query_title", editString);
        // Exactly one ordering key is sent: query_time when the second date menu entry is chosen,
        // otherwise query_see.
        if (istime) {
            map.put("query_time", "0");
        } else {
            map.put("query_see", "0");
        }
        map.put("query_classify", query_classify);
        new JsonUtil(mContext).runPost(Constants.QUESTURL, handler, 1, map);
    }

    /**
     * Paging and filter state shared by requestALL, the reply handler and the popup listeners;
     * startNum and showNum are replaced by the values the server returns after each non-empty
     * page.
     */
    String startNum = "0";
    String showNum = "10";
    String editString = "";
    String query_classify = "";
    boolean istime = false;

    /**
     * Runs on the main thread and receives both list replies (what 1) and category menu replies
     * (what 2) as JSON strings in message.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // getString and getResources throw once the fragment is detached, so late replies are
            // dropped here.
            if (!isAdded()) return;
            // Done for every message, so a category reply also ends the pull indicator and
            // dismisses the loading dialog.
            mRecyclerView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (message.what) {
                case 0:
                    // what 0 shows the generic network message and ends any load-more in progress.
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    ispull = false;
                    break;

                case 1:
                    Gson gson = new Gson();
                    String json = (String) message.obj;
                    DisaBuseBean disabuseBean = gson.fromJson(json, DisaBuseBean.class);
                    if (disabuseBean.status.equals(Constants.STATUS_OK)) {
                        ispull = false;
                        // An empty successful page changes nothing, so startNum keeps its value
                        // and the list stays as it was.
                        if (disabuseBean.data.size() != 0) {
                            // Example: after a refresh startNum is "0", so the page replaces the
                            // list; if the server then returns startNum "10", the next load-more
                            // appends the page starting there.
                            if (startNum.equals("0")) {
                                adapter.updateData(disabuseBean.data);
                            } else {
                                adapter.addDatas(disabuseBean.data);
                            }
                            startNum = disabuseBean.startNum;
                            showNum = disabuseBean.showNum;
                        }

                    } else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
                        // errorCode 300: no data, clear the list unless loading more
                        if (disabuseBean.errorCode.equals("300") && ispull==false){
                            // A fresh list with an empty ArrayList clears the rows while a
                            // load-more leaves the loaded rows in place.
                            adapter.updateData(new ArrayList<DisaBuseBean.DisaList>());
                        }
                        ispull = false;
                        ToasUtils.showToast(mContext, disabuseBean.msg);
                    }
                    break;
                case 2:
                    Gson gson1 = new Gson();
                    String json1 = (String) message.obj;
                    QuestType type = gson1.fromJson(json1, QuestType.class);
                    if (type.status.equals(Constants.STATUS_OK)) {
                        // Both lists are cleared and refilled in place, not reassigned, so the
                        // list objects given to TypePopAdapter remain the ones updated; they are
                        // filled in the same order, so index i in typeList (display name) matches
                        // index i in typeName (classify value sent to the server).
                        typeList.clear();
                        typeName.clear();
                        for (int i = 0; i < type.data.size(); i++) {
                            typeList.add(type.data.get(i).classifyName);
                            typeName.add(type.data.get(i).classify);
                        }
                    } else if (type.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, type.msg);
                    }
                    break;
            }
        }
    };

    private RelativeLayout spinner_type;
    private RelativeLayout spinner_date;
    private PopupWindow typeSelectPopup;
    private PopupWindow dateSelectPopup;
    private TextView dateText, typeText;
    private ImageView dateImg, typeImg;

    /**
     * The two header bars open the popups through this fragment's onClick.
     */
    private void findView() {
        spinner_type = (RelativeLayout) view.findViewById(R.id.spinner_type);
        spinner_date = (RelativeLayout) view.findViewById(R.id.spinner_date);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        typeText = (TextView) view.findViewById(R.id.tv_type);
        dateImg = (ImageView) view.findViewById(R.id.img_date);
        typeImg = (ImageView) view.findViewById(R.id.img_type);
        spinner_type.setOnClickListener(this);
        spinner_date.setOnClickListener(this);
    }

    private List<String> typeList, dateList;
    private List<String> typeName;

    /**
     * The three date menu entries are fixed here; their order matters because the selection
     * listener tests the index 1.
     */
    private void initMenuData() {
        typeList = new ArrayList<String>();
        dateList = new ArrayList<String>();
        typeName = new ArrayList<String>();
        dateList.add("全部");
        dateList.add("时间");
        dateList.add("热度");
        HashMap<String, String> map = new HashMap<String, String>();
        // An empty body is posted; the reply arrives at the handler as what 2 and fills the
        // category lists.
        new JsonUtil(mContext).runPost(Constants.QUSETTYPEURL, handler, 2, map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.spinner_type:
                // Opening one popup first dismisses the other and resets its title, so at most one
                // drop-down is shown; a tap on an already showing popup's bar does nothing.
                if (typeSelectPopup != null && !typeSelectPopup.isShowing()) {
                    if (dateSelectPopup != null) {
                        dateSelectPopup.dismiss();
                        dateTitleColore(false);
                    }
                    typeSelectPopup.showAsDropDown(spinner_type, 0, 10);
                    typeTitleColore(true);
                }
                break;
            case R.id.spinner_date:
                if (dateSelectPopup != null && !dateSelectPopup.isShowing()) {
                    if (typeSelectPopup != null) {
                        typeSelectPopup.dismiss();
                        typeTitleColore(false);
                    }
                    dateSelectPopup.showAsDropDown(spinner_date, 0, 10);
                    dateTitleColore(true);
                }
                break;
        }
    }


    private View view_black;
    private DatePopAdapter dateAdapter;
    private ListView popListView;
    private void initDateSelectPopup() {
        view_black = view.findViewById(R.id.view_block);
        dateAdapter = new DatePopAdapter(getActivity(), dateList);
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.pop_date, null);
        popListView = (ListView) popupView.findViewById(R.id.list_all);
        View close = popupView.findViewById(R.id.close_view);//关闭弹窗
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelectPopup.dismiss();
            }
        });
        popListView.setAdapter(dateAdapter);
        dateAdapter.setOnItemSelectClickListener(new OnItemSelectListener() {
            @Override
            public void onSelectClick(int i) {
                // Choosing an entry updates the title, sets the ordering flag, resets paging to
                // the first page and reloads with the loading dialog shown.
                String value = dateList.get(i);
                dateText.setText(value);
                dateSelectPopup.dismiss();
                if (i == 1) {
                    istime = true;
                } else {
                    istime = false;
                }
                dateTitleColore(true);
                startNum = "0";
                mActivity.showLoadingDialog(true);
                requestALL();
            }
        });

        // The final true makes the popup focusable, and with outside touches enabled, a tap
        // outside closes it.
        dateSelectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dateSelectPopup.setFocusable(true);
        dateSelectPopup.setOutsideTouchable(true);
        dateSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateSelectPopup.dismiss();
            }
        });
    }


    private TypePopAdapter typeAdapter;
    private GridView popGridView;

    private void initTypeSelectPopup() {
        // typeList is empty here and only filled later by the what 2 reply.
        typeAdapter = new TypePopAdapter(getActivity(), getActivity(), typeList);
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.pop_type, null);
        popGridView = (GridView) popupView.findViewById(R.id.grid_all);
        View close = popupView.findViewById(R.id.close_view);//关闭弹窗
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeSelectPopup.dismiss();
            }
        });
        popGridView.setAdapter(typeAdapter);
        typeAdapter.setOnItemSelectClickListener(new OnItemSelectListener() {
            @Override
            public void onSelectClick(int i) {
                // The display name goes to the title and the parallel typeName entry becomes
                // query_classify; a tap at index i needs both lists to have at least i+1 entries.
                String value = typeList.get(i);
                typeText.setText(value);
                query_classify = typeName.get(i);
                typeSelectPopup.dismiss();
                typeTitleColore(true);
                startNum = "0";
                mActivity.showLoadingDialog(true);
                requestALL();
            }
        });


        typeSelectPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        typeSelectPopup.setFocusable(true);
        typeSelectPopup.setOutsideTouchable(true);
        typeSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeSelectPopup.dismiss();
            }
        });
    }

    /**
     * true paints the date title and arrow in the highlight colour with the green icon; false
     * restores the normal colour and black icon.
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

    /**
     * Same highlighting as dateTitleColore, applied to the category title and arrow.
     */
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
    public void onRefresh() {
        // Resetting startNum makes the reply replace the list; ispull stays false, so an errorCode
        // 300 reply clears it.
        startNum = "0";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // startNum is left at the value the last page returned, so the request continues from
        // there and the reply is appended.
        ispull = true;
        requestALL();
    }
}
