/*
 * Paged list of course PDFs, filled from the details-list URL and opening a chosen item in a web
 * view. requestALL posts CID_PDF with the current pageIndex and pageSize, tagged as code 1.
 * Pull-to-refresh resets pageIndex before requesting, and load-more reuses it. Tapping an item
 * calls Hourseware, which asks for the item's details with code 2. msgHandler receives both kinds
 * of reply. For code 1 it either replaces or extends the adapter and then stores the page index
 * from the response. For code 2 it opens WebviewActivity with the returned URL.
 */
package com.cydadex.inspec.subject.home.activity;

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
import com.cydadex.inspec.subject.home.adapter.OnPdfListener;
import com.cydadex.inspec.subject.home.adapter.PdfAdapter;
import com.cydadex.inspec.subject.home.bean.PdfReception;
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

/**
 * pdf列表
 */
public class PDFListActivty extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private Context mContext; //上下文
    private PullLoadMoreRecyclerView mRecyclerView;
    private PdfAdapter adapter;
    /**
     * Kept as a String because it is sent as a form value and compared with "1". The value "1"
     * means the next reply replaces the list instead of adding to it.
     */
    private String pageIndex = "1";
    /**
     * Page size sent with every list request. It never changes.
     */
    private String pageSize = "10";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setRecyclerView();
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_pdf;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,
                                           View bar) {
        mTvTitle.setText("培训课件");
    }


    private void setRecyclerView() {
        //初始化数据
        List<PdfReception.PdfData.Lists> list = new ArrayList<>();
        // The adapter starts empty. The first reply, with pageIndex "1", replaces its contents.
        adapter = new PdfAdapter(this, list);
        //控件初始化
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        //上下拉刷新
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout(); //垂直
        mRecyclerView.setOnPullLoadMoreListener(this);
        //点击事件
        adapter.setOnPdfListener(new OnPdfListener() {
            @Override
            public void OnPdf(PdfReception.PdfData.Lists data) {
                Hourseware(data);
            }
        });
        //请求PDF文档
        requestALL();
    }

private void requestALL(){
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("cId", Constants.CID_PDF);
    map.put("pageIndex", pageIndex);
    map.put("pageSize", pageSize);
    map.put("keyword","");
    // Sends whatever pageIndex holds at the moment of the call. The keyword is always empty here.
    new JsonUtil(mContext).runPost(Constants.DETAILSLIST_URL, msgHandler, 1, map);
}


    @Override
    public void onClick(View v) {
    }

    /***
     * 课件信息
     */
    private void Hourseware(PdfReception.PdfData.Lists data) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("pId", data.pId);
        // A columnCJuri of "0" sends the details request through JsonUtil. Any other value uses
        // JsonLoginUtils. Both tag the reply as code 2.
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.DETAILS_URL, msgHandler, 2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.DETAILS_URL, msgHandler, 2, map);
        }
    }

    private Handler msgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so the pull and load-more indicators stop for every message:
            // failure, list page or details.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1: //PDF列表
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PdfReception pdfBean = gson.fromJson(json, PdfReception.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        PdfReception.PdfData dataList = pdfBean.data;
                        // The branch depends on the index that was sent, because pageIndex is only
                        // overwritten below. For example, a refresh sets "1", so updateData
                        // replaces the rows. If that reply carries "2", the next load-more sends
                        // "2" and addDatas appends.
                        if (pageIndex.equals("1")) {
                            adapter.updateData(dataList.list);
                        } else {
                            adapter.addDatas(dataList.list);
                        }
                        // The next page number comes from the server. Later load-more requests
                        // send it as it is.
                        pageIndex = dataList.pageIndex;
                    } else {
                        ToasUtils.showToast(mContext, pdfBean.msg);
                    }

                    break;
                case 2: //课件信息
                    Gson gs = new Gson();
                    String js = (String) msg.obj;
                    WebBean webBean = gs.fromJson(js, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        // An empty URL does nothing, with no message shown.
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            openActivity(WebviewActivity.class, bundle);
                        }
                    } else {
                        // Only STATUS_NO shows the server message. Any other non-OK status is
                        // ignored.
                        if (webBean.status.equals(Constants.STATUS_NO)) {
                            ToasUtils.showToast(mContext, webBean.msg);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Resetting to "1" makes the handler replace the list instead of appending to it.
        pageIndex = "1";
        requestALL();
    }

    @Override
    public void onLoadMore() {
        // Does not change pageIndex. It depends on the value the last list reply stored.
        requestALL();
    }
}
