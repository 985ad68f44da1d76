/*
 * Shows a code dictionary tree for one course id, loading the top level when the screen opens and
 * a keyword search when Enter is pressed with text in the search box. onCreate reads the iId and
 * columnCJuri extras, and findView sets up the list and the search box before the first request.
 * runpost and getPostJson both post to the tree endpoint and differ only in parentId, keyword and
 * message code. Both replies arrive on msgHandler, which turns the JSON into Node objects and
 * installs a new adapter. columnCJuri picks the non-login or login HTTP helper for every request,
 * and search_sourse carries the typed text from the text watcher to the key listener.
 */
package com.cydadex.inspec.subject.cord.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.cord.adapter.CodeTreeRecyclerAdapter;
import com.cydadex.inspec.subject.cord.bean.Node;
import com.cydadex.inspec.subject.cord.bean.TreeDataBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 代码字典
 */
public class CodeTreeActivity extends BaseActivity {

    /**
     * Set to the activity itself in onCreate, and used for the HTTP helpers, toasts and the layout
     * manager.
     */
    private Context mContext;

    private RecyclerView mTree;
    /**
     * 搜索输入框
     */
    private EditText et_search;


    /**
     * Replaced by a new instance on every successful reply rather than updated in place.
     */
    private CodeTreeRecyclerAdapter mBookAdapter;


    //课程Id
    private String iIdString = "";
    //是登录还是非登录列表 0非登录 1登录
    private String columnCJuri = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The launching intent must carry extras; CordListActivity supplies both iId and
        // columnCJuri.
        iIdString = getIntent().getExtras().getString("iId");
        // Must not be null, because runpost and getPostJson call equals on it.
        columnCJuri = getIntent().getExtras().getString("columnCJuri");
        findView();
    }


    private void findView() {
        mTree = (RecyclerView) findViewById(R.id.recyclerview);
        mTree.setLayoutManager(new LinearLayoutManager(mContext));
        mTree.setItemAnimator(new DefaultItemAnimator());
        //设置分隔条
        mTree.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        // The search box is wired before the first request, so Enter works as soon as the screen
        // appears.
        findEdittext();
        //请求列表网络访问接口
        runpost();
    }

    /**
     * Loads the root level: parentId "1" with an empty keyword, answered as message 1.
     */
    private void runpost() {
        showLoadingDialog(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("iId", iIdString);
        map.put("parentId", "1");
        map.put("keyword", "");
        // Only "0" uses the non-login helper; "1" or any other value goes through JsonLoginUtils.
        if (columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.TREE_URL, msgHandler, 1, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.TREE_URL, msgHandler, 1, map);
        }

    }

    private void findEdittext() {
        et_search = (EditText) findViewById(R.id.et_earch);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text, so "  ab " becomes "ab" and a box holding only spaces
                // counts as empty.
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
                // Filtering on ACTION_UP makes one Enter press send one request instead of one for
                // key-down and one for key-up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty search reloads the root tree, so clearing the box and pressing
                    // Enter restores the full list.
                    if (StringUtils.isEmpty(search_sourse)) {
                        runpost();
                    } else {
                        getPostJson();
                    }

                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
    }


    String search_sourse = "";

    /**
     * 搜索请求列表网络访问接口
     */
    private void getPostJson() {
        showLoadingDialog(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("iId", iIdString);
        map.put("parentId", "");
        map.put("keyword", search_sourse);

        if (columnCJuri.equals("0")) {
            new JsonUtil(mContext).runPost(Constants.TREE_URL, msgHandler, 2, map);
        } else {
            new JsonLoginUtils(mContext).runPost(Constants.TREE_URL, msgHandler, 2, map);
        }

    }

    /**
     * Message 0 is a network failure, and messages 1 and 2 carry the JSON for the root load and
     * the search. The loading dialog is dismissed first, whatever the outcome.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String josn = (String) msg.obj;
                    TreeDataBean pdfBean = gson.fromJson(josn, TreeDataBean.class);
                    if (pdfBean.status.equals(Constants.STATUS_OK)) {
                        List<TreeDataBean.Lists> datas = pdfBean.data.list;
                        List<Node> nodes = new ArrayList<>();
                        for (TreeDataBean.Lists b : datas) {
                            // A node is expandable only when sub is exactly "1"; calling equals on
                            // the literal also handles a null sub.
                            Node node = new Node<>(b.dId, b.parentId, b.dName, b.dCode, "1".equals(b.sub));
                            nodes.add(node);
                        }
                        // Builds a fresh adapter over the new nodes and sets it on the list,
                        // replacing whatever was shown before.
                        mBookAdapter = new CodeTreeRecyclerAdapter(mTree, mContext, nodes, 1, R.mipmap.open, R.mipmap.close, columnCJuri, iIdString);
                        mTree.setAdapter(mBookAdapter);
                        mBookAdapter.notifyDataSetChanged();
                    } else {
                        ToasUtils.showToast(mContext, pdfBean.msg);
                        // A failed root load closes the screen, while a failed search in case 2
                        // only shows the message and keeps the current list.
                        finshActivity();
                    }
                    break;
                case 2:
                    Gson gson1 = new Gson();
                    String josn1 = (String) msg.obj;
                    TreeDataBean pdfBean1 = gson1.fromJson(josn1, TreeDataBean.class);
                    if (pdfBean1.status.equals(Constants.STATUS_OK)) {
                        List<TreeDataBean.Lists> datas = pdfBean1.data.list;
                        List<Node> nodes = new ArrayList<>();
                        for (TreeDataBean.Lists b : datas) {
                            // Search results are all built with the expandable flag set to false.
                            Node node = new Node<>(b.dId, b.parentId, b.dName, b.dCode, false);
                            nodes.add(node);
                        }
                        mBookAdapter = new CodeTreeRecyclerAdapter(mTree, mContext, nodes, 1, R.mipmap.open, R.mipmap.close, columnCJuri, iIdString);
                        mTree.setAdapter(mBookAdapter);
                        mBookAdapter.notifyDataSetChanged();
                    } else {
                        ToasUtils.showToast(mContext, pdfBean1.msg);
                    }
                    break;
            }
        }
    };

    @Override
    public int setContentViews() {
        return R.layout.activity_crde_tree;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("代码字典");
    }

    @Override
    public void onClick(View v) {

    }
}
