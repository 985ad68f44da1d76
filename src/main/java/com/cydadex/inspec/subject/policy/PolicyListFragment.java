/*
 * Shows a paged list of policy entries for one category and lets the user narrow it by province,
 * city and county and choose a sort order. The filter state lives in fields (area code, province
 * and city codes, sort key, page index), and getPostJson sends all of it with every list request.
 * Replies come back on handler: what 1 is a list page, 2 is a city list and 3 is a county list.
 * City and county lists are then shown in the one shared popup. Tapping a row asks for that
 * entry's file address through msgHandler, which opens it in a web view. onCreateView must build
 * the popup and read cid before onActivityCreated calls findView, which starts the first request.
 */
package com.cydadex.inspec.subject.policy;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.me.bean.CityBean;
import com.cydadex.inspec.subject.policy.adapter.ListItemAdapter;
import com.cydadex.inspec.subject.policy.adapter.OnListItemListener;
import com.cydadex.inspec.subject.policy.adapter.PolicyAdapter;
import com.cydadex.inspec.subject.policy.bean.ItemBean;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;
import com.cydadex.inspec.subject.system.bean.WebBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives pull-to-refresh and load-more events from the recycler view, and taps on the five
 * header tabs (type, province, city, sort, county).
 */
public class PolicyListFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private Context mContext;
    private View view;

    private BaseActivity mActivity;

    private RelativeLayout spinner_type, spinner_date, spinner_date2, spinner_date3, spinner_date4;
    private TextView typeText, dateText, dateText2, dateText3, dateText4;
    private ImageView typeImg, dateImg, dateImg2, dateImg3, dateImg4;

    /**
     * One popup is used for all four pickers; each tab swaps a new ListItemAdapter into
     * popListView before showing it.
     */
    private PopupWindow dateSelectPopup;//下拉选项
    private ListView popListView;
    private PullLoadMoreRecyclerView mRecyclerView;


    /**
     * Sort choices built by getTime; the chosen item's id is sent as orderby.
     */
    private List<ItemBean> ItemList;//排序


    /**
     * 列表适配器
     */
    private PolicyAdapter policyAdapter;

    /**
     * Category id from the arguments, sent as cId with every list request.
     */
    String cid = "";

    private ListItemAdapter dateAdapter;
    /**
     * True from onLoadMore until the next list reply arrives; on an error-300 reply it keeps the
     * rows already shown instead of clearing them.
     */
    private boolean ispull = false;
    /**
     * Code of the chosen province: the city and county tabs require it, and it is the parentId of
     * the city lookup.
     */
    private String privincesId = "";
    /**
     * Code of the chosen city: the county tab requires it, and it is the parentId of the county
     * lookup.
     */
    private String cityId = "";
    /**
     * Page index as a string. When it is "1", the next successful reply replaces the list;
     * otherwise the reply is appended. After each success it is overwritten with the reply's
     * pageIndex.
     */
    private String index = "1";
    /**
     * The most specific area picked so far (province, then city, then county), sent as areacode
     * and also handed to each picker adapter.
     */
    private String areacodeString = "";
    private String orderby = "";


    /**
     * privinces is filled once from the asset file; citys and countys are rebuilt from each lookup
     * reply.
     */
    private List<ItemBean> privinces;
    private List<ItemBean> citys;
    private List<ItemBean> countys;

    /**
     * The category id goes into the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static PolicyListFragment newPolicyListFragment(String cids) {
        PolicyListFragment newFragment = new PolicyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cids);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_policy_list, null);
        mContext = getActivity();
        // Assumes the fragment came from newPolicyListFragment; otherwise getArguments() returns
        // null and this line throws.
        cid = getArguments().getString("cid");
        // Must run before findView, because the click handlers and lookup replies use popListView
        // and dateSelectPopup.
        initDateSelectPopup();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because findView casts the host to BaseActivity
        // and starts the first load.
        findView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
    }


    private void findView() {

        spinner_type = (RelativeLayout) view.findViewById(R.id.spinner_type);
        spinner_date = (RelativeLayout) view.findViewById(R.id.spinner_date);
        spinner_date2 = (RelativeLayout) view.findViewById(R.id.spinner_date2);
        spinner_date3 = (RelativeLayout) view.findViewById(R.id.spinner_date3);
        spinner_date4 = (RelativeLayout) view.findViewById(R.id.spinner_date4);

        typeText = (TextView) view.findViewById(R.id.tv_type);
        dateText = (TextView) view.findViewById(R.id.tv_date);
        dateText2 = (TextView) view.findViewById(R.id.tv_date2);
        dateText3 = (TextView) view.findViewById(R.id.tv_date3);
        dateText4 = (TextView) view.findViewById(R.id.tv_date4);

        typeImg = (ImageView) view.findViewById(R.id.img_type);
        dateImg = (ImageView) view.findViewById(R.id.img_date);
        dateImg2 = (ImageView) view.findViewById(R.id.img_date2);
        dateImg3 = (ImageView) view.findViewById(R.id.img_date3);
        dateImg4 = (ImageView) view.findViewById(R.id.img_date4);


        spinner_type.setOnClickListener(this);
        spinner_date.setOnClickListener(this);
        spinner_date2.setOnClickListener(this);
        spinner_date3.setOnClickListener(this);
        spinner_date4.setOnClickListener(this);


        // The adapter starts empty; the first successful reply fills it through updateData.
        List<PolicyListBean.FileData.Lists> list = new ArrayList<>();


        policyAdapter = new PolicyAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.id_recyclerview);

        mRecyclerView.setAdapter(policyAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Pulling down calls onRefresh and pushing up calls onLoadMore.
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);

        // Tapping a row goes to FileMsg, which asks for that entry's file address.
        policyAdapter.setOnPolicyListeren(new PolicyListeren() {
            @Override
            public void OnPolicyListeren(PolicyListBean.FileData.Lists bean) {
                FileMsg(bean);
            }
        });

        // The host must be a BaseActivity, or this cast fails; both handlers use mActivity to
        // dismiss the loading dialog.
        mActivity = (BaseActivity) getActivity();
        mActivity.showLoadingDialog(true);
        // The request is asynchronous, so provinces and sort options are built before its reply
        // arrives; handler then dismisses the dialog shown just above.
        getPostJson();
        getProvince();
        getTime();
    }

    /**
     * 从assets读取省份列表
     */
    private void getProvince() {
        CityBean addressBean = readProvinces(mContext);
        privinces = new ArrayList<>();
        // Each province becomes an ItemBean of name and code. The code is later sent as areacode
        // and as parentId for the city lookup.
        List<CityBean.City> cityList = addressBean.data.list;
        for (int i = 0; i < cityList.size(); i++) {
            CityBean.City bean = cityList.get(i);
            privinces.add(new ItemBean(bean.areaname, bean.code));
        }
    }

    /**
     * assets/provinceJson.json 中的省份
     */
    public static CityBean readProvinces(Context context) {
        StringBuilder builder = new StringBuilder();
        // Try-with-resources closes the reader. Lines are joined without separators, which is
        // harmless for JSON. A read error is only printed, and parsing goes on with whatever text
        // was read.
        try (BufferedReader inputStream = new BufferedReader(new InputStreamReader(context.getAssets().open("provinceJson.json")))) {
            String text = null;
            while ((text = inputStream.readLine()) != null){
                builder.append(text);
            }
        }  catch (IOException e) {
            e.printStackTrace();
        }

        Gson gson = new Gson();
        // Gson returns null for empty text, so getProvince depends on the asset being readable.
        return gson.fromJson(builder.toString(),CityBean.class);
    }


    /**
     * Every list request carries the full filter state, with a fixed pageSize of 10 and an empty
     * keyword. For example, after picking a province with code P and the sort item "时间", it sends
     * areacode=P, orderby=1, pageIndex=1.
     */
    public void getPostJson() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cId", cid);
        map.put("areacode", areacodeString);
        map.put("orderby", orderby);
        map.put("keyword", "");
        map.put("pageSize", "10");
        map.put("pageIndex", index);
        // The reply is delivered to handler. Case 1 there parses a list page, and case 0 shows a
        // failure toast.
        new JsonUtil(mContext).runPost(Constants.POLICYLIST_URL, handler, 1, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type tab clears the area selection by resetting areacode, province and city,
            // restores the three area labels, and reloads from page 1. The sort order is kept.
            case R.id.spinner_type:
                areacodeString = "000000000000";
                index = "1";
                privincesId = "";
                cityId = "";
                TitleColoreblack(dateText, dateImg);
                TitleColoreblack(dateText2, dateImg2);
                TitleColoreblack(dateText4, dateImg4);
                TitleColoreblue(typeText, typeImg);
                dateText2.setText("市级");
                dateText.setText("省级");
                dateText4.setText("县级");
                getPostJson();
                break;
            // The province tab offers the asset province list. Picking one makes it the area
            // filter, clears any city, and reloads page 1. The city and county labels are reset
            // here, but only after a pick does the province label change.
            case R.id.spinner_date:
                TitleColoreblue(dateText, dateImg);
                TitleColoreblack(typeText, typeImg);
                TitleColoreblack(dateText2, dateImg2);
                TitleColoreblack(dateText4, dateImg4);
                dateText2.setText("市级");
                dateText4.setText("县级");
                dateAdapter = new ListItemAdapter(getActivity(), privinces, areacodeString);
                popListView.setAdapter(dateAdapter);
                dateAdapter.setOnListItemListener(new OnListItemListener() {
                    @Override
                    public void ListItem(ItemBean bean) {
                        index = "1";
                        areacodeString = bean.id;
                        privincesId = bean.id;
                        cityId = "";
                        dateText.setText(bean.name);
                        getPostJson();
                        dateSelectPopup.dismiss();
                    }
                });
                // Anchored below the city tab with a 10-pixel vertical offset; the sort and county
                // pickers use the same placement.
                dateSelectPopup.showAsDropDown(spinner_date2, 0, 10);
                break;
            // The city tab needs a province. It asks the server for that province's child areas,
            // and handler case 2 fills and shows the picker.
            case R.id.spinner_date2:
                if (StringUtils.isEmpty(privincesId)) {
                    ToasUtils.showToast(mContext, "请先选择省份");
                } else {
                    TitleColoreblue(dateText2, dateImg2);
                    TitleColoreblack(typeText, typeImg);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("parentId", privincesId);
                    new JsonUtil(mContext).runPost(Constants.AREACODE_URL, handler, 2, hashMap);
                }
                break;

            // The sort tab changes only orderby and the page. The area filter stays as it was.
            case R.id.spinner_date3:
                TitleColoreblue(dateText3, dateImg3);
                dateAdapter = new ListItemAdapter(getActivity(), ItemList, areacodeString);
                popListView.setAdapter(dateAdapter);
                dateAdapter.setOnListItemListener(new OnListItemListener() {
                    @Override
                    public void ListItem(ItemBean bean) {
                        index = "1";
                        orderby = bean.id;
                        dateText3.setText(bean.name);
                        getPostJson();
                        dateSelectPopup.dismiss();
                    }
                });
                dateSelectPopup.showAsDropDown(spinner_date2, 0, 10);
                break;
            // The county tab needs both a province and a city. It asks for the city's child areas,
            // and handler case 3 shows them.
            case R.id.spinner_date4:
                if (StringUtils.isEmpty(privincesId)) {
                    ToasUtils.showToast(mContext, "请先选择省份");
                } else if (StringUtils.isEmpty(cityId)) {
                    ToasUtils.showToast(mContext, "请先选择市级");
                } else {
                    TitleColoreblue(dateText2, dateImg2);
                    TitleColoreblue(dateText4, dateImg4);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("parentId", cityId);
                    new JsonUtil(mContext).runPost(Constants.AREACODE_URL, handler, 3, hashMap);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化下拉
     */
    private void initDateSelectPopup() {
        List<String> list = new ArrayList<>();

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popListView = new ListView(mContext);

        popListView.setDividerHeight(1);
        popListView.setLayoutParams(params);
        popListView.setDivider(new ColorDrawable(Color.GRAY));
        popListView.setBackgroundColor(getResources().getColor(R.color.white));

        // The popup is full-size and focusable, with outside touches enabled, so tapping outside
        // it or pressing back closes it.
        dateSelectPopup = new PopupWindow(popListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        dateSelectPopup.setFocusable(true);
        dateSelectPopup.setOutsideTouchable(true);
        dateSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dateSelectPopup.dismiss();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to "1" makes handler replace the list with the new first page instead of
        // appending.
        index = "1";
        getPostJson();
    }

    @Override
    public void onLoadMore() {
        // The current index is sent unchanged; it holds the pageIndex of the previous reply, and
        // that reply is appended whenever the index is not "1".
        ispull = true;
        getPostJson();
    }

    private void FileMsg(PolicyListBean.FileData.Lists data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("aId", data.aId);
        mActivity.showLoadingDialog(true);

        // When columnCJuri is "0", the request goes through JsonUtil; any other value uses
        // JsonLoginUtils. Either way the reply goes to msgHandler as what 1.
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1, map);
        }
    }

    /**
     * Marks a tab active with the home_watchvideo text colour and the select_green icon.
     */
    private void TitleColoreblue(TextView tv, ImageView img) {
        tv.setTextColor(getResources().getColor(R.color.home_watchvideo));
        img.setImageResource(R.mipmap.select_green);
    }

    /**
     * Marks a tab inactive with the view_color text colour and the select_black icon.
     */
    private void TitleColoreblack(TextView tv, ImageView img) {
        tv.setTextColor(getResources().getColor(R.color.view_color));
        img.setImageResource(R.mipmap.select_black);

    }


    /**
     * Handles list pages and area lookups. Replies that arrive after the fragment is detached are
     * dropped. Every other reply, lookups included, stops the pull and load animation and closes
     * the loading dialog.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            mRecyclerView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, "请求数据失败，请重试");
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PolicyListBean bean = gson.fromJson(json, PolicyListBean.class);
                    // On success, page "1" replaces the rows and later pages are appended, then
                    // index takes the pageIndex reported by the server.
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        ispull = false;
                        if (index.equals("1")) {
                            policyAdapter.updateData(bean.data.list);
                        } else {
                            policyAdapter.addDatas(bean.data.list);
                        }
                        index = bean.data.pageIndex;
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        // Error code 300 empties the list unless the request was a load-more, so
                        // paging past the end keeps the existing rows; the server message is shown
                        // either way.
                        if (bean.errorCode.equals("300")) {
                            if (!ispull) {
                                policyAdapter.updateData(new ArrayList<PolicyListBean.FileData.Lists>());
                            }
                        }
                        ispull = false;
                        ToasUtils.showToast(mContext, bean.msg);
                    }

                    break;
                case 2:
                    Gson gsonCity = new Gson();
                    String jsonCity = (String) msg.obj;
                    // A city reply becomes ItemBeans; picking a city makes it the area filter,
                    // stores cityId for the county tab and reloads page 1.
                    CityBean addressBean = gsonCity.fromJson(jsonCity,CityBean.class);
                    if (addressBean.status.equals(Constants.STATUS_OK)) {
                        citys = new ArrayList<>();
                        List<CityBean.City> cityList = addressBean.data.list;
                        for (int i = 0; i < cityList.size(); i++) {
                            CityBean.City bean2 = cityList.get(i);
                            citys.add(new ItemBean(bean2.areaname,bean2.code));
                        }
                        dateAdapter = new ListItemAdapter(getActivity(), citys,areacodeString);
                        popListView.setAdapter(dateAdapter);
                        dateAdapter.setOnListItemListener(new OnListItemListener() {
                            @Override
                            public void ListItem(ItemBean bean) {
                                index = "1";
                                areacodeString = bean.id;
                                cityId = bean.id;
                                dateText2.setText(bean.name);
                                getPostJson();
                                dateSelectPopup.dismiss();
                                mActivity.showLoadingDialog(false);
                            }
                        });
                        // This picker is anchored below the county tab, unlike the others.
                        dateSelectPopup.showAsDropDown(spinner_date4, 0, 10);
                    } else {
                        ToasUtils.showToast(mContext, addressBean.msg);
                    }
                    break;
                case 3:
                    Gson gsonCounty = new Gson();
                    String jsonCounty = (String) msg.obj;
                    // A county reply works the same way, except that picking a county changes only
                    // the area filter and label; cityId stays, so the county tab can be reopened.
                    CityBean addressBeanCounty = gsonCounty.fromJson(jsonCounty,CityBean.class);
                    if (addressBeanCounty.status.equals(Constants.STATUS_OK)) {
                        countys = new ArrayList<>();
                        List<CityBean.City> cityList = addressBeanCounty.data.list;
                        for (int i = 0; i < cityList.size(); i++) {
                            CityBean.City bean2 = cityList.get(i);
                            countys.add(new ItemBean(bean2.areaname,bean2.code));
                        }
                        dateAdapter = new ListItemAdapter(getActivity(), countys,areacodeString);
                        popListView.setAdapter(dateAdapter);
                        dateAdapter.setOnListItemListener(new OnListItemListener() {
                            @Override
                            public void ListItem(ItemBean bean) {
                                index = "1";
                                areacodeString = bean.id;
                                dateText4.setText(bean.name);
                                getPostJson();
                                dateSelectPopup.dismiss();
                            }
                        });
                        dateSelectPopup.showAsDropDown(spinner_date2, 0, 10);
                    } else {
                        ToasUtils.showToast(mContext, addressBeanCounty.msg);
                    }
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Handles the file-address reply. A non-empty data string is passed as "url" to
     * WebviewActivity through PolicyActivity.openActivity, so this path needs the host to be a
     * PolicyActivity.
     */
    private Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    WebBean webBean = gson.fromJson(json, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            ((PolicyActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (webBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, webBean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Sort options: "全部" has an empty id, which sends an empty orderby, while "时间" and "热度" send
     * "1" and "2".
     */
    public void getTime() {
        ItemList = new ArrayList<>();
        ItemList.add(new ItemBean("全部", ""));
        ItemList.add(new ItemBean("时间", "1"));
        ItemList.add(new ItemBean("热度", "2"));
    }

}
