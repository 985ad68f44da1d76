/*
 * Lists documents for one category id in a pull-to-refresh, load-more recycler, with a popup menu
 * that changes the sort order. requestALL posts cId, orderby, pageIndex and pageSize to the list
 * endpoint. msgHandler case 1 replaces the list when pageIndex is "1" and appends otherwise, then
 * stores the page index the server returns. Tapping an item posts its pId to the details endpoint,
 * and case 2 opens any returned URL in WebviewActivity. Refreshing and changing the sort both
 * reset pageIndex to "1" before requesting.
 */
package com.cydadex.inspec.subject.pdf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.home.adapter.OnPdfListener;
import com.cydadex.inspec.subject.home.adapter.PdfAdapter;
import com.cydadex.inspec.subject.home.bean.PdfReception;
import com.cydadex.inspec.subject.policy.adapter.ListItemAdapter;
import com.cydadex.inspec.subject.policy.adapter.OnListItemListener;
import com.cydadex.inspec.subject.policy.bean.ItemBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PDFFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {
    private Context mContext;
    private BaseActivity mActivity;
    private PullLoadMoreRecyclerView mRecyclerView;
    private PdfAdapter adapter;
    /**
     * Category id read from the arguments and sent as cId in every list request.
     */
    String cid = "";
    /**
     * Kept as a string because it goes into the request map unchanged. The value "1" makes the
     * next reply replace the list. After each success it takes the server's pageIndex, and
     * onLoadMore resends that value as is, so moving to later pages depends on what the server
     * returns.
     */
    private String pageIndex = "1";
    private String pageSize = "10";
    /**
     * Sort id from ItemList: "" for all, "1" for time, "2" for popularity.
     */
    private String orderby = "";
    private View inflate;

    /**
     * Puts cid in the arguments Bundle, which Android keeps when it recreates the fragment.
     */
    public static PDFFragment newFragment(String cid) {
        PDFFragment fragment = new PDFFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        // getArguments is null unless the fragment was built through newFragment.
        cid = getArguments().getString("cid");
        // Both setup steps use inflate, which onCreateView has already set by this point. The
        // popup must exist before spinner_date3 gets its click listener in setRecyclerView.
        initDateSelectPopup();
        setRecyclerView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.activity_pdf, null);
        return inflate;
    }

    private RelativeLayout spinner_date3;
    private TextView tv_date3;
    private ImageView img_date3;

    private void setRecyclerView() {
        spinner_date3 = (RelativeLayout) inflate.findViewById(R.id.spinner_date3);
        spinner_date3.setOnClickListener(this);
        tv_date3 = (TextView) inflate.findViewById(R.id.tv_date3);
        img_date3 = (ImageView) inflate.findViewById(R.id.img_date3);
        // The adapter starts empty; the first reply arrives with pageIndex "1" and fills it
        // through updateData.
        List<PdfReception.PdfData.Lists> list = new ArrayList<>();
        adapter = new PdfAdapter(mContext, list);
        mRecyclerView = (PullLoadMoreRecyclerView) inflate.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置item动画
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));// 添加分割线
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnPdfListener(new OnPdfListener() {
            @Override
            public void OnPdf(PdfReception.PdfData.Lists data) {
                Hourseware(data);
            }
        });
        // Shows the loading dialog before the first request; msgHandler dismisses it on any reply.
        mActivity.showLoadingDialog(false);
        requestALL();
        // ItemList is only read when spinner_date3 is tapped, so building it after the request is
        // sent is enough.
        getTime();
    }

    private void requestALL() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("cId", cid);
        map.put("orderby", orderby);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        map.put("keyword", "");
        new JsonUtil(mContext).runPost(Constants.DETAILSLIST_URL, msgHandler, 1, map);
    }

    private PopupWindow dateSelectPopup;
    private ListView popListView;
    private List<ItemBean> ItemList;
    private ListItemAdapter dateAdapter;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_date3:
                TitleColoreblue(tv_date3, img_date3);
                // Builds a new adapter each time the popup opens and passes it the current
                // orderby.
                dateAdapter = new ListItemAdapter(getActivity(), ItemList, orderby);
                popListView.setAdapter(dateAdapter);
                dateAdapter.setOnListItemListener(new OnListItemListener() {
                    @Override
                    public void ListItem(ItemBean bean) {
                        // Resetting to "1" before the request makes the reply replace the list
                        // instead of appending to it.
                        pageIndex = "1";
                        orderby = bean.id;
                        tv_date3.setText(bean.name);
                        requestALL();
                        // Dismissing fires onDismiss, which puts the spinner title back to its
                        // normal colors.
                        dateSelectPopup.dismiss();
                        mActivity.showLoadingDialog(false);
                    }
                });
                // The popup opens 10 px below the sort spinner.
                dateSelectPopup.showAsDropDown(spinner_date3, 0, 10);
                break;

        }
    }

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies can arrive after the fragment is detached. getString and getResources would
            // then fail, so such replies are dropped.
            if (!isAdded()) return;
            // The refresh and load indicators and the loading dialog are cleared for every reply
            // code, including network errors.
            mRecyclerView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PdfReception pdfBean = gson.fromJson(json, PdfReception.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        PdfReception.PdfData dataList = pdfBean.data;
                        // For example, onRefresh sets "1", so updateData replaces the list.
                        // onLoadMore keeps the stored value, say "2", so addDatas appends.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(dataList.list);
                        } else {
                            adapter.addDatas(dataList.list);
                        }
                        pageIndex = dataList.pageIndex;
                    } else {
                        ToasUtils.showToast(mContext, pdfBean.msg);
                    }
                    break;
                case 2:
                    Gson gson1 = new Gson();
                    String json1 = (String) msg.obj;
                    WebBean webBean = gson1.fromJson(json1, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        // An empty URL does nothing. A status of STATUS_NO shows the server
                        // message, and any other status is ignored.
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("title", webBean.title);
                            ((BaseActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (webBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, webBean.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Both paths post pId to the same URL with reply code 2. The columnCJuri value "0" uses
     * JsonUtil, and any other value uses JsonLoginUtils.
     */
    private void Hourseware(PdfReception.PdfData.Lists data) {
        mActivity.showLoadingDialog(false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pId", data.pId);
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.DETAILS_URL, msgHandler, 2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.DETAILS_URL, msgHandler, 2, map);
        }
    }

    /**
     * Pull-down resets to the first page; onLoadMore below reuses the stored pageIndex.
     */
    @Override
    public void onRefresh() {
        pageIndex = "1";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        requestALL();
    }


    /**
     * Highlights the sort title while the popup is open; TitleColoreblack undoes this when it
     * closes.
     */
    private void TitleColoreblue(TextView tv, ImageView img) {
        tv.setTextColor(getResources().getColor(R.color.home_watchvideo));
        img.setImageResource(R.mipmap.select_green);
    }

    private void TitleColoreblack(TextView tv, ImageView img) {
        tv.setTextColor(getResources().getColor(R.color.view_color));
        img.setImageResource(R.mipmap.select_black);
    }

    /**
     * Builds the sort options; each ItemBean id becomes orderby when chosen.
     */
    public void getTime() {
        ItemList = new ArrayList<>();
        ItemList.add(new ItemBean("全部", ""));
        ItemList.add(new ItemBean("时间", "1"));
        ItemList.add(new ItemBean("热度", "2"));
    }

    private void initDateSelectPopup() {
        List<String> data = new ArrayList<String>();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popListView = new ListView(mContext);
        popListView.setDividerHeight(1);
        popListView.setLayoutParams(layoutParams);
        popListView.setDivider(new ColorDrawable(Color.GRAY));
        popListView.setBackgroundColor(getResources().getColor(R.color.white));
        dateSelectPopup = new PopupWindow(popListView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Focusable and outside-touchable, so a touch outside or the back key closes the popup and
        // triggers onDismiss.
        dateSelectPopup.setFocusable(true);
        dateSelectPopup.setOutsideTouchable(true);
        dateSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                dateSelectPopup.dismiss();
                TitleColoreblack(tv_date3, img_date3);
            }
        });
    }

}
