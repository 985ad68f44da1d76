/*
 * Shows the user's messages in a paged, pull-to-refresh list and routes taps by message type.
 * onActivityCreated binds the recycler and requests page one at once. Replies arrive on handler,
 * which replaces the list for page 1, appends otherwise, and stores the pageIndex the server
 * returns for the next request. A type-"2" message opens its content as a URL in WebviewActivity;
 * any other type loads question details through DisabuseHttp and then opens DisabuseMsgActivity.
 */
package com.cydadex.inspec.subject.system.fragment;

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
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.subject.system.adapter.MessageAdapter;
import com.cydadex.inspec.subject.system.adapter.OnMessageListener;
import com.cydadex.inspec.subject.system.bean.MessageListBean;
import com.cydadex.inspec.subject.webview.WebviewActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.recycler.MyDividerItemDecoration2;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener, View.OnClickListener{
	private View view;
	private Context mContext;
	private MessageAdapter adapter;
	private PullLoadMoreRecyclerView mRecyclerView;
	private String startNum2 = "0";
	/**
	 * Page sent with each request, kept as a string. onRefresh resets it to "1"; otherwise only
	 * the reply's pageIndex overwrites it.
	 */
	private String pageIndex = "1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_message, null);
		return view;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
	}
	
	private void findView(){
		List<MessageListBean.Lists> list = new ArrayList<>();
		// The adapter starts empty and the first reply fills it.
		adapter = new MessageAdapter(mContext, list);
		mRecyclerView = (PullLoadMoreRecyclerView) view.findViewById(R.id.id_recyclerview);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new MyDividerItemDecoration2(mContext, LinearLayoutManager.VERTICAL));
		mRecyclerView.setPullRefreshEnable(true);
		mRecyclerView.setPushRefreshEnable(true);
		mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
		mRecyclerView.setLinearLayout();
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setOnPullLoadMoreListener(this);
		
		adapter.setOnMessageListener(new OnMessageListener() {
			
			@Override
			public void OnMessage(MessageListBean.Lists lists) {
				// For type "2" the content field holds the URL passed to the web view; every other
				// type is treated as a question.
				if ("2".equals(lists.mType)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", lists.content);
					//新开页面
					((MainFragmentActivity) getActivity()).openActivity(WebviewActivity.class, bundle);
				}else{
					HOTMsg(lists);
				}
			}
		});
		
		runPost();
	}
	
	/**
	 * Fetches the question by rId with the asker's userId and query_type "2". The same three
	 * values go into the bundle alongside the fetched bean.
	 */
	private void HOTMsg(MessageListBean.Lists data){
		String q_id = data.rId;
		String ask_id = data.userId;
		HashMap<String, String> map = new HashMap<>();
		map.put("q_id", q_id);
		map.put("ask_id", ask_id);
		map.put("query_type", "2");
		map.put("identity", new SharedPreferencesUtils(mContext).getStringParam("identity", ""));
		DisabuseHttp http = new DisabuseHttp(mContext, map, q_id);
		http.setDisabiserListener(new DisAbiserListener() {
			@Override
			public void susseed(DisabuseMsg bean) {
				// Drops a result that arrives after the fragment is detached, since getActivity()
				// would then return null.
				if (!isAdded()) return;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", bean);
				bundle.putString("q_id", q_id);
				bundle.putString("query_type", "2");
				bundle.putString("ask_id", ask_id);
				((BaseActivity)getActivity()).openActivity(DisabuseMsgActivity.class, bundle);
			}
		});
		http.runMsg();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			if (!isAdded()) return;
			// Completion is signalled before branching, so the refresh or load indicator stops on
			// network errors and failed statuses too.
			mRecyclerView.setPullLoadMoreCompleted();
			switch(msg.what){
			case 0:
				ToasUtils.showToast(mContext, getString(R.string.msg_network));
				break;
			case 1:
				Gson gson = new Gson();
				String json = (String)msg.obj;
				MessageListBean bean = gson.fromJson(json, MessageListBean.class);
				
				if (bean.status.equals(Constants.STATUS_OK)) {
					// pageIndex still holds the value sent with this request. "1" means a first
					// load or refresh, so the data is replaced; for example, after a reply sets it
					// to "2", the next load-more reply is appended.
					if (pageIndex.equals("1")) {
						adapter.updateData(bean.data.list);
					}else{
						adapter.addDatas(bean.data.list);
					}
					pageIndex = bean.data.pageIndex;
				}else{
					ToasUtils.showToast(mContext, bean.msg);
				}
			break;
			default:
				break;
			}
		}
	};
	
	private void runPost(){
		HashMap<String, String> map = new HashMap<>();
		map.put("pageIndex", pageIndex);
		// Fixed page size of 10 for both refresh and load-more.
		map.put("pageSize", "10");
		map.put("userid", new SharedPreferencesUtils(mContext).getStringParam(Constants.USERID,""));
		new JsonUtil(mContext).runPost(Constants.MESSLIST_URL, handler, 1, map);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onRefresh() {
		// Resets to the first page so the handler replaces rather than appends.
		pageIndex = "1";
		runPost();
	}
	@Override
	public void onLoadMore() {
		// Sends the current pageIndex unchanged; it advances only when a successful reply supplies
		// a new one.
		runPost();
	}
}
