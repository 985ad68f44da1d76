/*
 * Paged, searchable list for one cid supplied through newIndexFragment. Once the activity exists,
 * findView sets up the adapter, pull-to-refresh and load-more, and tap-to-open, then requests the
 * first page and wires the search box. Every request goes through getPostJson using the shared
 * cid, search_sourse and pageIndex. The handler replaces the list when pageIndex is "1" and
 * appends otherwise, then stores the page index the server returns. FileMsg and msgHandler form a
 * second path: they fetch a document URL and open it in WebviewActivity.
 */
package com.cydadex.inspec.subject.index;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.home.activity.PolicyActivity;
import com.cydadex.inspec.subject.index.activity.IndexListActivity;
import com.cydadex.inspec.subject.index.adapter.IndexAlapter;
import com.cydadex.inspec.subject.index.adapter.OnIndexListener;
import com.cydadex.inspec.subject.index.bean.IndexListBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener {

    private View view;
    private Context mContext;
    private BaseActivity mActivity;
    private IndexAlapter adapter;
    private PullLoadMoreRecyclerView mRecyclerView;
    /**
     * Filled from the "cid" argument in onCreateView and sent as cId on every list request.
     */
    String cid = "";
    /**
     * True only while a load-more request is pending; it keeps an error "300" reply from emptying
     * rows that are already shown.
     */
    private boolean isPull = false;
    private EditText et_search;
    /**
     * Holds the trimmed search text, or "" when blank. It updates on each keystroke, so refresh
     * and load-more also send the current text even if Enter was never pressed.
     */
    private String search_sourse = "";
    /**
     * "1" means the next successful reply replaces the list. Any other value makes the reply
     * append.
     */
    private String pageIndex = "1";


    /**
     * Stores pid under "cid", the key onCreateView reads back; getArguments is only filled when
     * the fragment is built through this factory.
     */
    public static IndexFragment newIndexFragment(String pid) {
        IndexFragment fragment = new IndexFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", pid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.feagment_index_list, null);
        mContext = getActivity();
        // The cast requires the host activity to extend BaseActivity.
        mActivity = (BaseActivity) getActivity();
        cid = getArguments().getString("cid");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because findView needs both the view inflated in onCreateView and the host
        // activity.
        findView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    private void findView() {
        // The loading dialog is dismissed at the top of the list handler for either reply kind.
        mActivity.showLoadingDialog(false);
        List<IndexListBean.Lists> list = new ArrayList<>();
        // 绑定数据
        adapter = new IndexAlapter(mContext, list);
        // 组件
        mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        // 动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置分割线
        mRecyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        //设置下拉刷新
        mRecyclerView.setPullRefreshEnable(true);
        mRecyclerView.setPushRefreshEnable(true);
        //底部上拉栏背景
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        //线性排列
        mRecyclerView.setLinearLayout();
        // This fragment receives the onRefresh and onLoadMore callbacks.
        mRecyclerView.setOnPullLoadMoreListener(this);

        // 监听
        adapter.setOnIndexListener(new OnIndexListener() {
            @Override
            public void OnIndex(IndexListBean.Lists lists) {

                Bundle bundle = new Bundle();
                // Passed as Serializable under "bean", so IndexListBean.Lists has to be
                // Serializable.
                bundle.putSerializable("bean", lists);
                ((BaseActivity) mContext).openActivity(IndexListActivity.class, bundle);
            }
        });

        // The first page is requested before the search box is wired; search_sourse is still "" at
        // that point.
        getPostJson();
        findEdittext();
    }

    private void findEdittext() {
        et_search = (EditText) view.findViewById(R.id.et_earch);
        et_search.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().trim().isEmpty()) {
                    search_sourse = s.toString().trim();
                } else {
                    search_sourse = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key-up, so one Enter press sends one request rather than one on
                // down and one on up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {

                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Resetting to "1" makes the search reply replace the current rows instead of
                    // appending to them.
                    pageIndex = "1";
                    getPostJson();

                }
                // Returning false leaves the key event to the view's normal handling.
                return false;
            }
        });

    }

    /**
     * Page size is fixed at 10. The keyword and page index come from the shared fields, so callers
     * set those before calling.
     */
    public void getPostJson() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cId", cid);
        map.put("keyword", search_sourse);
        map.put("pageSize", "10");
        map.put("pageIndex", pageIndex);
        new JsonUtil(mContext).runPost(Constants.TABLELIST_URL, handler, 1, map);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Only resets the page. isPull stays as it is, and the data and failure cases in the
        // handler clear it.
        pageIndex = "1";
        getPostJson();

    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Sends whatever pageIndex the last reply stored. For example, a refresh sends "1"; if the
        // reply carries "2", this load-more sends "2" and its rows are appended, because pageIndex
        // is no longer "1".
        isPull = true;
        getPostJson();
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops replies that arrive after the fragment has been detached, before any view or
            // getString use.
            if (!isAdded()) return;
            // Called before the switch, so the refresh or load-more spinner stops on failure as
            // well as success.
            mRecyclerView.setPullLoadMoreCompleted();
            mActivity.dismissLoadingDialog();
            switch (msg.what) {
                case 0:// 获取失败
                    ToasUtils.showToast(mContext, "请求数据失败，请重试");
                    isPull = false;
                    break;

                case 1:// 获取数据
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    IndexListBean bean = gson.fromJson(json, IndexListBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        if (pageIndex.equals("1"))
                            adapter.updateData(bean.data.list);
                        else
                            adapter.addDatas(bean.data.list);
                        // The server's value drives the next load-more and decides whether its
                        // reply replaces or appends.
                        pageIndex = bean.data.pageIndex;
                    } else {
                        // Error code "300" on a first-page or search request empties the list;
                        // during load-more the shown rows are kept. The toast appears in both
                        // cases.
                        if (bean.errorCode.equals("300") && !isPull)
                            adapter.updateData(new ArrayList<IndexListBean.Lists>());
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    // Cleared after any data reply, success or error; a failure clears it too.
                    isPull = false;
                    break;
            }
        }
    };

    /**
     * 请求文档数据
     */
    private void FileMsg(PolicyListBean.FileData.Lists data) {
        // Requests a document's URL by its aId. When columnCJuri is "0" the request uses JsonUtil,
        // and otherwise JsonLoginUtils; both go to the same URL and reply to msgHandler.
        HashMap<String, String> map = new HashMap<>();
        map.put("aId", data.aId);
        mActivity.showLoadingDialog(false);
        if (data.columnCJuri.equals("0")) {
            new JsonUtil(mContext)
                    .runPost(
                            Constants.FILEMSGURL,
                            msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext)
                    .runPost(
                            Constants.FILEMSGURL,
                            msgHandler, 1, map);
        }
    }
    /**
     * 文档数据请求回调
     */
    private Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAdded()) return;
            // Closes the dialog that FileMsg opened, for either reply kind.
            mActivity.dismissLoadingDialog();

            switch (msg.what) {
                case 0:// 获取失败
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;

                case 1:// 获取数据
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    final WebBean webBean = gson.fromJson(json, WebBean.class);
                    if (webBean.status.equals(Constants.STATUS_OK)) {
                        String url = webBean.data;
                        // Only a non-empty URL opens the web view; an empty one ends silently.
                        if (!StringUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            // The open call casts the host to PolicyActivity, so this path needs
                            // that activity as its host.
                            bundle.putString("url", url);
                            ((PolicyActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
                        }
                    } else if (webBean.status.equals(Constants.STATUS_NO)) {
                        // A status other than STATUS_OK or STATUS_NO shows nothing.
                        ToasUtils.showToast(mContext, webBean.msg);

                    }
                    break;
            }
        }
    };
}
