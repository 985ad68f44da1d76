/*
 * Searches by the keyword in intent extra "con", shows the matching categories as a horizontal tab
 * row, and shows one category's content in a fragment below it. getTable posts the keyword; on a
 * good reply handler fills the tab adapter and shows the first category. Later tab taps arrive
 * through OnHomeSearchListener and swap in a fragment for the tapped category. An empty result or
 * any non-OK status shows a toast and closes the screen. mCurrentFragment is shared state that
 * must be set before each addDefaultFragment call.
 */
package com.cydadex.inspec.subject.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.search.HomeSearchFragment;
import com.cydadex.inspec.subject.search.adapter.HomeSearchAdapter;
import com.cydadex.inspec.subject.search.adapter.OnHomeSearchListener;
import com.cydadex.inspec.subject.search.bean.HomeSearchBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {

	private Context mContext;

	
	/**
	 * The fragment addDefaultFragment places into fl_content; every assignment in this class is
	 * followed by that call.
	 */
	private Fragment mCurrentFragment;
	private HomeSearchAdapter adapter;
	/**
	 * Holds only the most recent transaction; addDefaultFragment creates a new one on each call.
	 */
	private FragmentTransaction transaction;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		findView();

	}

	private void findView() {

		// Horizontal and not reversed, so the category tabs scroll sideways from left to right.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		List<HomeSearchBean.Lists> list = new ArrayList<>();
		adapter = new HomeSearchAdapter(mContext, list);

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		adapter.setOnHomeSearchListener(new OnHomeSearchListener() {
			@Override
			public void OnHomeSearch(HomeSearchBean.Lists lists) {
				mCurrentFragment = HomeSearchFragment.newFragment(lists);
				addDefaultFragment();
			}
		});

		getTable();
	}


	/**
	 * 按关键字搜索
	 */
	private void getTable() {
		HashMap<String, String> map = new HashMap<>();
		map.put("keyword", getIntent().getExtras().getString("con"));
		new JsonUtil(mContext).runPost(Constants.HOMESEARCH_URL,
				handler, 1, map);
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// A network failure only shows a toast and leaves the screen open, unlike an
					// empty or error reply, which closes it.
					ToasUtils.showToast(mContext, "获取数据失败");
					break;
				case 1:
					Gson gs = new Gson();
					HomeSearchBean bean = gs.fromJson(msg.obj.toString(),
							HomeSearchBean.class);
					if (bean.status.equals(Constants.STATUS_OK)) {
						if (bean.data.size() == 0) {
							ToasUtils.showToast(mContext, "未获取到相关信息");
							finshActivity();
							break;
						}

						adapter.updateData(bean.data);

						// The first category is shown by default, which matches HomeSearchAdapter
						// highlighting position 0 before any tap.
						mCurrentFragment = HomeSearchFragment.newFragment(bean.data.get(0));
						addDefaultFragment();
					} else {
						// Any status other than OK shows the server's message and closes the
						// screen.
						ToasUtils.showToast(mContext, bean.msg);
						finshActivity();
					}
					break;
				default:
					break;
			}
		}

	};


	@Override
	public void onClick(View v) {

	}

	@Override
	public int setContentViews() {
		return R.layout.activity_policy;
	}

	@Override
	public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,
			View bar) {
		mTvTitle.setText("搜索结果");
	}


	public void addDefaultFragment() {
		transaction = getSupportFragmentManager().beginTransaction();

		// replace removes whatever fragment is currently in fl_content. commitAllowingStateLoss
		// lets the commit run even after the activity has saved its state (for example when the
		// reply arrives in the background) instead of throwing, at the cost that the change may be
		// lost if the activity is restored.
		transaction.replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
	}
}
