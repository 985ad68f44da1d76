/*
 * Lets the user search by keyword in one of three modes taken from the intent's type extra:
 * "home", "disabuse" or "policy". A search can start from the Enter key, from a hot word (shown
 * only in home mode) or from a history row. search() posts the mode's request and, when asked,
 * prepends the keyword to a comma-joined history kept in shared preferences under the type as key.
 * Replies return to handler by what code: 1 for disabuse, 2 for home and 3 for policy. A non-empty
 * result opens that mode's result screen with only the keyword under "con", not the fetched data.
 */
package com.cydadex.inspec.subject.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.bean.DisaBuseBean;
import com.cydadex.inspec.subject.policy.activity.PolicySearchActivity;
import com.cydadex.inspec.subject.policy.bean.PolicyListBean;
import com.cydadex.inspec.subject.search.activity.DisabuseSearchActivity;
import com.cydadex.inspec.subject.search.activity.HomeSearchActivity;
import com.cydadex.inspec.subject.search.bean.HomeSearchBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.FlowLayout;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements
		SearchAdapter.SearchListener {

	private SearchAdapter adapter;
	private Context mContext;
	private TextView tv_search;
	private String type = "home";
	private ListView search_list;
	private EditText et_search;
	private RelativeLayout rl_hot_search;
	private FlowLayout fl_hot;
	private SharedPreferencesUtils sp;
	private String historical = "";
	private List<String> histrical_item;
	private List<String> words;
	/**
	 * Current keyword. The text watcher updates it on non-blank input, and hot words or history
	 * rows overwrite it before each search.
	 */
	private String search_sourse = "";
	/**
	 * Category id, read from the intent only when a policy search runs. It is then sent in the
	 * request and passed to the result screen.
	 */
	private String cid="";
	
	/**
	 * Paging and filter values for the disabuse query. This class never changes them, so it asks
	 * for the first 10 with empty time and see filters.
	 */
	String startNum = "0";
	String showNum = "10";
	String query_time = "";
	String query_see = "";
	/* 搜索关键字 */
	String editString = "";
	/** 在线留言搜索分类 **/
	String query_classify = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// type picks the mode and is also the preferences key for that mode's history. It must be
		// present, since later equals calls are made on it.
		type = getIntent().getStringExtra("type");

		sp = new SharedPreferencesUtils(SearchActivity.this);
		historical = sp.getStringParam(type, "");
		histrical_item = new ArrayList<String>();
		if (historical != null && historical.length() > 0) {
			// The first save of "d" stores "d,". split drops the trailing empty piece, so it loads
			// as [d], and "d,c" loads as [d, c].
			if (historical.contains(",")) {
				String[] items = historical.split(",");
				for (int i = 0; i < items.length; i++) {
					histrical_item.add(items[i]);
				}
			} else {
				histrical_item.add(historical);
			}
		}
		findView();

	}

	private void findView() {
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_earch);
		rl_hot_search = (RelativeLayout) findViewById(R.id.rl_hot_search);
		fl_hot = (FlowLayout) findViewById(R.id.fl_hot);
		search_list = (ListView) findViewById(R.id.search_list);
		adapter = new SearchAdapter(this, histrical_item);
		search_list.setAdapter(adapter);

		// Only the visibility depends on the mode; the hot word views are built in every mode.
		if (type.equals("home")) {
			rl_hot_search.setVisibility(View.VISIBLE);
		} else {
			rl_hot_search.setVisibility(View.GONE);
		}
		adapter.setOnItemSelectClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Blank input leaves search_sourse unchanged, so clearing the field does not clear
				// the last keyword.
				if (s.toString().trim().isEmpty()) {
				} else {
					search_sourse = s.toString().trim();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					// 回车键抬起时搜索
					if (event.getAction() == KeyEvent.ACTION_UP) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
						// Enter searches and saves to history.
						search(true);
					}
				}
				// Returning false lets the key event continue to the EditText.
				return false;
			}
		});
		// The hot words are fixed in code and indexed by position for onClick.
		words = new ArrayList<>();
		words.add("\u73af\u5883\u6c61\u67d3");
		words.add("\u7b2c\u4e8c\u6b21\u5168\u56fd\u6c61\u67d3\u6e90\u666e\u67e5");
		words.add("\u6cb3\u6d41\u6c61\u67d3");
		setHelpMemory();

	}

	@SuppressLint("ResourceType")
	private void setHelpMemory() {
		// Clearing first keeps a repeated call from duplicating the words.
		fl_hot.removeAllViews();
		for (int i = 0; i < words.size(); i++) {

			String flowtv = words.get(i);
			TextView tv = new TextView(this);
			tv.setText(flowtv);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setBackground(getResources().getDrawable(
					R.drawable.back_seek_item));
			tv.setTextColor(getResources().getColor(R.color.block_grag));
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
					ViewGroup.MarginLayoutParams.WRAP_CONTENT,
					ViewGroup.MarginLayoutParams.WRAP_CONTENT);
			tv.setPadding(21, 12, 21, 12);
			// Each word is inserted at index 0, so the words appear in reverse list order. The tag
			// keeps the list index for onClick.
			fl_hot.addView(tv, 0, layoutParams);
			// All hot word views share the fixed id 1212, which onClick uses to tell them from
			// tv_search.
			tv.setId(1212);
			tv.setTag(i);
			tv.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			// tv_search closes the screen rather than starting a search.
			SearchActivity.this.finish();
			break;
		case 1212:
			int tag = (Integer) v.getTag();
			// Hot words are searched and also saved to history.
			search_sourse = words.get(tag);
			search(true);
			break;
		}
	}

	/**
	 * Sends the request for the current mode, and the reply decides what happens next. A type
	 * outside the three modes sends nothing but can still save history.
	 */
	private void search(boolean isSave) {
		editString = search_sourse;
		if (type.equals("disabuse")) {
			requestALL();
		}else if(type.equals("home")){
			getTable();
		} else if(type.equals("policy")){
			// cid is re-read from the intent on each policy search.
			cid = getIntent().getStringExtra("cid");
			getPostJson();
		}
		if (isSave) {
			// Example: saving "d" over "c,b,a" stores "d,c,b,a". Duplicates are kept, and
			// histrical_item gets the same entry, so a later delete keeps it.
			historical = search_sourse + "," + historical;
			sp.setStringParam(type, historical);
			histrical_item.add(0, search_sourse);
			adapter.upData(histrical_item);
		}

	}

	@Override
	public int setContentViews() {
		return R.layout.activity_search;
	}

	@Override
	public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,
			View bar) {
		bar.setVisibility(View.GONE);
	}

	/* 消息处理机制 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Code 0 signals a failed request. Codes 1 to 3 match the what values passed to
			// runPost in requestALL, getTable and getPostJson.
			switch (msg.what) {
			case 0:
				ToasUtils
						.showToast(mContext, getString(R.string.msg_network));
				break;
			case 1:
				Gson gson = new Gson();
				String json = (String) msg.obj;
				DisaBuseBean disabuseBean = gson
						.fromJson(json,
								DisaBuseBean.class);
				if (disabuseBean.status.equals(Constants.STATUS_OK)) {
					// An OK reply with an empty list shows a toast instead of opening the result
					// screen.
					if (disabuseBean.data.size() == 0) {
						ToasUtils.showToast(mContext, "\u672a\u641c\u7d22\u5230\u7ed3\u679c");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("con", search_sourse);
						openActivity(DisabuseSearchActivity.class, bundle);
					}
				} else if (disabuseBean.status.equals(Constants.STATUS_NO)) {
					// Error code "300" gets the same toast as an empty result; other errors show
					// the server's msg.
					if (disabuseBean.errorCode.equals("300")) {
						ToasUtils.showToast(mContext, "\u672a\u641c\u7d22\u5230\u7ed3\u679c");
					} else {

						ToasUtils.showToast(mContext, disabuseBean.msg);
					}
				}
				break;
			case 2:
			{
				Gson gson2 = new Gson();
				// msg.obj is converted with toString here, while cases 1 and 3 cast it to String.
				HomeSearchBean bean = gson2.fromJson(msg.obj.toString(),
						HomeSearchBean.class);
				if (bean.status
						.equals(Constants.STATUS_OK)) {
					if (bean.data.size() == 0) {
						ToasUtils.showToast(mContext, "\u672a\u83b7\u53d6\u5230\u76f8\u5173\u4fe1\u606f");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("con", search_sourse);
						openActivity(HomeSearchActivity.class, bundle);
					}
				} else {
					// Unlike case 1, any non-OK status reaches this branch, not only STATUS_NO.
					if (bean.errorCode.equals("300")) {
						ToasUtils.showToast(mContext, "\u672a\u641c\u7d22\u5230\u7ed3\u679c");
					} else {
						ToasUtils.showToast(mContext, bean.msg);
					}
				}
				break;
			}	
			case 3:
				Gson gPolicy = new Gson();
				String json2 = (String) msg.obj;
				PolicyListBean policyBean = gPolicy.fromJson(json2, PolicyListBean.class);
				if (policyBean.status.equals(Constants.STATUS_OK)) {
					// Policy results sit one level deeper, under data.list.
					if (policyBean.data.list.size() == 0) {
						ToasUtils.showToast(mContext, "\u672a\u83b7\u53d6\u5230\u76f8\u5173\u4fe1\u606f");
					} else {
						
						Bundle bundle = new Bundle();
						bundle.putString("con", search_sourse);
						// The category id is passed along with the keyword.
						bundle.putString("cid", cid);
						openActivity(PolicySearchActivity.class, bundle);
					}
				} else if(policyBean.errorCode.equals("300")){
					ToasUtils.showToast(mContext, "\u672a\u641c\u7d22\u5230\u7ed3\u679c");
				}else {
					ToasUtils.showToast(mContext, policyBean.msg);
				}
				
				break;
			}

		};
	};
	
	/* 政策文件法规检索 */
	public void getPostJson() {
		// Asks for page 1 of 10 policy documents matching the keyword in category cid, with area
		// code and ordering left empty. The reply comes back as what 3.
		HashMap<String, String> map = new HashMap<>();
		map.put("cId", cid);
		map.put("areacode", "");
		map.put("orderby", "");
		map.put("keyword", search_sourse);
		map.put("pageSize", "10");
		map.put("pageIndex", "1");
		new JsonUtil(mContext).runPost(Constants.POLICYLIST_URL,
				handler, 3, map);
	}

	/**
	 * Called by SearchAdapter for a history row. A delete removes the entry and rewrites the
	 * stored string. A tap searches again without saving, so the history order stays as it was.
	 */
	@Override
	public void onSearch(int position, boolean isDelete) {
		if (isDelete) {// 点击删除
			histrical_item.remove(position);
			adapter.upData(histrical_item);
			String result = "";
			// Rejoins the remaining entries without a trailing comma. For example, deleting index
			// 1 from [d, c, a] stores "d,a".
			for (int i = 0; i < histrical_item.size(); i++) {
				if (i == 0) {
					result = histrical_item.get(i);
				} else {
					result = result + "," + histrical_item.get(i);
				}
			}
			historical = result;
			sp.setStringParam(type, result);
		} else {
			search_sourse = histrical_item.get(position);
			search(false);
		}
	}

	/**
	 * Disabuse search sends query_type "0" with the keyword as query_title, and the reply arrives
	 * as what 1.
	 */
	private void requestALL() {
		HashMap<String, String> map = new HashMap<>();
		map.put("startNum", startNum);
		map.put("showNum", showNum);
		map.put("query_type", 0 + "");
		map.put("query_title", editString);
		map.put("query_time", query_time);
		map.put("query_see", query_see);
		map.put("query_classify", query_classify);

		new JsonUtil(mContext).runPost(
				Constants.QUESTURL, handler, 1, map);

	}
	
	/**
	 * Home search sends only the keyword, and the reply arrives as what 2.
	 */
	private void getTable() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyword", editString);
		new JsonUtil(mContext).runPost(
				Constants.HOMESEARCH_URL, handler, 2, map);

	}
}
