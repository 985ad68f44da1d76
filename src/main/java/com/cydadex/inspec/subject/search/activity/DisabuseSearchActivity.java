/*
 * Shows search results for the text passed in the intent extra "con" as a paged, pull-to-refresh
 * list, and opens a detail screen when a row is tapped. findView builds the adapter and list, then
 * requestALL posts the query with the current paging values. handler treats message 1 as the JSON
 * reply and 0 as a network failure; a good reply replaces or extends the rows and stores the
 * paging values the server sends back. onRefresh resets startNum to "0" before asking again, while
 * onLoadMore resends whatever startNum the last reply left. A row tap goes through HOTMsg, which
 * fetches that item with DisabuseHttp and then picks the detail screen by the row's type.
 */
package com.cydadex.inspec.subject.search.activity;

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
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisabuseSearchActivity extends BaseActivity implements
		PullLoadMoreRecyclerView.PullLoadMoreListener {

	private Context mContext;

	private PullLoadMoreRecyclerView mRecyclerView;

	/**
	 * Values sent by requestALL: startNum and showNum are overwritten by each successful reply,
	 * editString receives the search text in onCreate, and the query_* filters stay empty strings
	 * in this class.
	 */
	String startNum="0", showNum="10",
			query_time="",  query_see = "", editString="",query_classify="";

	private DisaBuseAdapter adapter;

	/**
	 * Paging start sent only for type "1" items in HOTMsg; nothing in this class reassigns it, so
	 * it is always "0".
	 */
	private String startNum2 = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		// getExtras() returns null when the launching intent has no extras, so this screen must be
		// started with a "con" extra or it fails here.
		editString = getIntent().getExtras().getString("con");

		findView();
	}

	private void findView() {
		List<DisaBuseBean.DisaList> list = new ArrayList<>();
		adapter = new DisaBuseAdapter(mContext, list);

		mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
		mRecyclerView.setPullRefreshEnable(true);
		mRecyclerView.setPushRefreshEnable(true);
		mRecyclerView
				.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
		mRecyclerView.setLinearLayout();

        mRecyclerView.setOnPullLoadMoreListener(this);

		adapter.setOnDisaBuseListener(new OnDisaBuseListener() {
			@Override
			public void OnDisaBuse(DisaBuseBean.DisaList disa) {
				HOTMsg(disa);
			}

		});

		// The first load runs at once with startNum "0", so its reply replaces the adapter's empty
		// list rather than appending.
		requestALL();

	}



	/**
	 * 接口
	 */
	private void requestALL() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("startNum", startNum);
		map.put("showNum", showNum);
		map.put("query_type", "0");
		map.put("query_title", editString);
		map.put("query_time", query_time);
		map.put("query_see", query_see);
		map.put("query_classify", query_classify);
		new JsonUtil(mContext).runPost(Constants.QUESTURL, handler, 1, map);
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Runs before the switch so the refresh or load-more indicator stops on every outcome,
			// including a network failure or an error status.
			mRecyclerView.setPullLoadMoreCompleted();

			switch (msg.what) {
				case 0:
					ToasUtils.showToast(mContext, getString(R.string.msg_network));
					break;
				case 1:
					Gson gson = new Gson();
					String json = (String) msg.obj;
					final DisaBuseBean disabuseBean = gson.fromJson(json,
							DisaBuseBean.class);
					if (disabuseBean.status.equals(Constants.STATUS_OK) ) {// 请求成功

						// An empty first page closes the screen. An empty load-more page only
						// ends the list, keeping the results shown.
						if (disabuseBean.data.size() == 0) {
							ToasUtils.showToast(mContext, "未搜索到结果");
							if (startNum.equals("0")) finshActivity();
							break;
						}

						// A startNum of "0" marks a first page (initial load or pull refresh), so
						// rows replace the list; any other value appends. For example, if the
						// first reply sets startNum to "10", the next onLoadMore sends "10" and
						// its rows are added below.
						if (startNum.equals("0")) {
							adapter.updateData(disabuseBean.data);
						}else {
							adapter.addDatas(disabuseBean.data);
						}

						// The next request sends these server values unchanged; the client does no
						// paging arithmetic of its own.
						startNum = disabuseBean.startNum;
						showNum = disabuseBean.showNum;
					} else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
						ToasUtils.showToast(mContext, disabuseBean.msg);
					}
                  break;

				default:
					break;
			}

		}

	};


	/**
	 * 处理跳转
	 * @param data
	 */
	private void HOTMsg(DisaBuseBean.DisaList data) {
		// Builds the detail request for the tapped row; only type "1" adds paging, using startNum2
		// and a fixed page size of "10".
		final String q_id = data.q_id;
		final String ask_id = data.ask_id;
		final String query_type = data.type;
		HashMap<String, String> map = new HashMap<>();
		if (query_type.equals("1")) {
			map.put("startNum",startNum2);
			map.put("showNum","10");
		}
		map.put("q_id", q_id);
		map.put("ask_id", ask_id);
		map.put("query_type", query_type);
		// The stored identity is sent with every detail request, as an empty string when none is
		// saved.
		map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity",""));

		// The listener is attached before runMsg so the success callback is in place when the
		// request starts.
		DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
		http.setDisabiserListener(new DisAbiserListener() {

			@Override
			public void susseed(DisabuseMsg bean) {
				Bundle bundle = new Bundle();
				// putSerializable accepts only Serializable values, so DisabuseMsg must stay
				// Serializable for this hand-off to compile.
				bundle.putSerializable("bean", bean);
				//是否提问判断
				if (query_type.equals("1")) {
					// Type "1" opens the all-messages screen without ask_id; every other type also
					// passes ask_id and opens the single-message screen.
					bundle.putString("q_id", q_id);
					bundle.putString("query_type", query_type);
					openActivity(DisabuseMsgAllActivity.class,bundle);
				}else {
					bundle.putString("q_id", q_id);
					bundle.putString("query_type", query_type);
					bundle.putString("ask_id",ask_id);
					openActivity(DisabuseMsgActivity.class, bundle);
				}
			}
		});
		http.runMsg();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int setContentViews() {
		return R.layout.activity_disabuse_search;
	}

	@Override
	public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,
			View bar) {
		mTvTitle.setText("搜索结果");
	}

	@Override
	public void onRefresh() {
		// Resetting startNum makes the reply take the replace branch in handler instead of
		// appending to the old rows.
		startNum = "0";
		requestALL();
	}

	@Override
	public void onLoadMore() {
		// Reuses the startNum stored from the last reply, so the request continues from where the
		// server said the previous page ended.
		requestALL();
	}
}
