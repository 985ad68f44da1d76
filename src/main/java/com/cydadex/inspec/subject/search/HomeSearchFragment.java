/*
 * Shows one group of home search results in a list that cannot be refreshed by pulling or pushing,
 * and turns a tapped row into a detail request. The adapter callback picks the request by the
 * row's type. Type "1" posts the aId to the file URL and type "3" posts the pId to the details
 * URL. Any other type goes through DisabuseHttp. File and detail replies return to msgHandler with
 * what codes 1 and 2, and a non-empty URL from either opens WebviewActivity. The DisabuseHttp path
 * opens one of two message screens instead.
 */
package com.cydadex.inspec.subject.search;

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
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.search.adapter.HomeSearchListAdapter;
import com.cydadex.inspec.subject.search.adapter.OnFatementListListener;
import com.cydadex.inspec.subject.search.bean.HomeSearchBean;
import com.cydadex.inspec.subject.system.bean.WebBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.HashMap;

public class HomeSearchFragment extends Fragment implements
		PullLoadMoreRecyclerView.PullLoadMoreListener {

	/* 搜索结果列表recyclerView */
	private PullLoadMoreRecyclerView mRecyclerView;
	private Context mContext;
	private HomeSearchBean.Lists lists;
	private HomeSearchListAdapter adapter;
	private View view;
	/**
	 * Start offset sent with type "1" hot-message requests; nothing in this class changes it from
	 * "0".
	 */
	private String startNum2 = "0";

	/**
	 * Stores the result group under key "list", which onActivityCreated reads back, so the
	 * fragment has to be created through this factory.
	 */
	public static HomeSearchFragment newFragment(HomeSearchBean.Lists lists) {
		HomeSearchFragment fragment = new HomeSearchFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("list", lists);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Reuses the activity_pdf layout, which must contain the id_recyclerview list. The view is
		// kept so setRecyclerView can look that list up later.
		view = inflater.inflate(R.layout.activity_pdf, null);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		lists = (HomeSearchBean.Lists) getArguments().getSerializable("list");
		// Runs after onCreateView, so view is already inflated when setRecyclerView searches it.
		setRecyclerView();

	}

	private void setRecyclerView() {
		adapter = new HomeSearchListAdapter(mContext, lists);
		mRecyclerView = (PullLoadMoreRecyclerView) view
				.findViewById(R.id.id_recyclerview);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new MyDividerItemDecoration(mContext,
				LinearLayoutManager.VERTICAL));
		// Pull and push refresh are both disabled, which is why onRefresh and onLoadMore below can
		// do nothing.
		mRecyclerView.setPullRefreshEnable(false);
		mRecyclerView.setPushRefreshEnable(false);
		mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(
				R.color.light_yellow));
		mRecyclerView.setLinearLayout();
		mRecyclerView.setOnPullLoadMoreListener(this);
		adapter.setOnFatementListListener(new OnFatementListListener() {

			@Override
			public void fatementList(String type, HomeSearchBean.List2 list) {
				// Types "1" and "3" go to the file and PDF detail requests; every other value,
				// empty included, is treated as a hot message.
				if (type.equals("1")) {
					FileMsg(list);

				} else if (type.equals("3")) {
					PDFMsg(list);
				} else {
					HOTMsg(list);
				}

			}
		});
	}

	/**
	 * Posts the item's pId to the details URL with what code 2. A columnCJuri of "0" uses
	 * JsonUtil, and any other value uses JsonLoginUtils.
	 */
	private void PDFMsg(HomeSearchBean.List2 list) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pId", list.pId);
		if (list.columnCJuri.equals("0")) {
			new JsonUtil(mContext).runPost(Constants.DETAILS_URL, msgHandler, 2,
					map);
		} else {
			new JsonLoginUtils(mContext).runPost(Constants.DETAILS_URL,
					msgHandler, 2, map);
		}

	}

	/**
	 * Follows the same pattern as PDFMsg but posts aId to the file URL with what code 1, so the
	 * reply lands in case 1 of msgHandler.
	 */
	private void FileMsg(HomeSearchBean.List2 list) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("aId", list.aId);
		if (list.columnCJuri.equals("0")) {
			new JsonUtil(mContext).runPost(Constants.FILEMSGURL, msgHandler, 1,
					map);
		} else {
			new JsonLoginUtils(mContext).runPost(Constants.FILEMSGURL,
					msgHandler, 1, map);
		}
	}

	/**
	 * Builds the parameters for a hot-message query and hands them to DisabuseHttp, keyed by q_id.
	 * Its listener opens a message screen on success.
	 */
	private void HOTMsg(HomeSearchBean.List2 list) {
		final String q_id = list.q_id;
		final String ask_id = list.ask_id;
		final String query_type = list.type;

		HashMap<String, String> map = new HashMap<>();
		// Only query type "1" is paged, sending startNum2 and a page size of 10; other types omit
		// both keys.
		if (query_type.equals("1")) {
			map.put("startNum", startNum2);
			map.put("showNum", "10");
		}
		map.put("q_id", q_id);
		map.put("ask_id", ask_id);
		map.put("query_type", query_type);
		// identity is read from shared preferences and is sent as empty when none is stored.
		map.put("identity", new SharedPreferencesUtils(mContext)
				.getStringParam("identity", ""));

		DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
		http.setDisabiserListener(new DisAbiserListener() {

			@Override
			public void susseed(DisabuseMsg bean) {
				// The reply can arrive after the fragment has left its activity; returning early
				// avoids casting a missing getActivity().
				if (!isAdded()) return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				if (query_type.equals("1")) {
					// 如果是公共留言列表
					bundle.putString("q_id", q_id);
					bundle.putString("query_type", query_type);
					((BaseActivity) getActivity()).openActivity(
							DisabuseMsgAllActivity.class, bundle);
				} else {
					// 其他类型进入详情页面
					bundle.putString("q_id", q_id);
					// Both screens receive the bean, q_id and query_type; only the detail screen
					// also gets ask_id.
					bundle.putString("query_type", query_type);
					bundle.putString("ask_id", ask_id);
					((BaseActivity) getActivity()).openActivity(
							DisabuseMsgActivity.class, bundle);
				}

			}
		});
		http.runMsg();

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/* 消息处理机制 */
	private Handler msgHandler = new Handler() {

		// Handles replies by the what code given to runPost: 0 shows the network toast, 1 is the
		// file request and 2 is the details request.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops replies once the fragment is no longer added, since getString and getActivity
			// need an attached host.
			if (!isAdded()) return;
			// Runs before the switch, so the loading footer is cleared for every reply handled,
			// failures included.
			mRecyclerView.setPullLoadMoreCompleted();

			switch (msg.what) {
			case 0:
				ToasUtils
						.showToast(mContext, getString(R.string.msg_network));
				break;
			case 1:
				Gson gson = new Gson();
				String json = (String) msg.obj;
				WebBean flieBean = gson.fromJson(json, WebBean.class);
				// An OK reply with an empty URL opens nothing, and a status matching neither
				// STATUS_OK nor STATUS_NO is ignored.
				if (flieBean.status.equals(Constants.STATUS_OK)) {
					String url = flieBean.data;
					if (!StringUtils.isEmpty(url)) {
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						((BaseActivity) getActivity()).openActivity(
								WebviewActivity.class, bundle);
					}
				} else if (flieBean.status.equals(Constants.STATUS_NO)) {
					ToasUtils.showToast(mContext, flieBean.msg);
				}
				break;

			// Handled the same way as case 1, with the URL shown in WebviewActivity.
			case 2:

				Gson gItem = new Gson();
				String json2 = (String) msg.obj;
				WebBean pdfBean = gItem.fromJson(json2, WebBean.class);
				if (pdfBean.status.equals(Constants.STATUS_OK)) {
					String url = pdfBean.data;
					if (!StringUtils.isEmpty(url)) {
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						((BaseActivity) getActivity()).openActivity(
								WebviewActivity.class, bundle);
					}
				} else if (pdfBean.status.equals(Constants.STATUS_NO)) {
					ToasUtils.showToast(mContext, pdfBean.msg);
				}

			}

		};
	};
}
