/*
 * Lets the user write a question with a title, content, one category and an optional image, then
 * posts it to the server. On creation it requests the category list, and when the intent's "type"
 * extra is "2" it also requests a per-question price and sends submissions through a payment
 * popup. A single handler takes every reply by its what code: 1 fills the category grid, 2 reports
 * the upload result and closes the screen on success, and 3 stores and shows the price. The tapped
 * category comes back from the adapter through OnItemQuest into cord, and the picked image path
 * comes through onActivityResult into ImgPath. Both values are read when the upload button is
 * pressed.
 */
package com.cydadex.inspec.subject.quest.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.quest.OnItemQuestListener;
import com.cydadex.inspec.subject.quest.adapter.QusetTypeAdapter;
import com.cydadex.inspec.subject.quest.bean.QuestMoneyBean;
import com.cydadex.inspec.subject.quest.bean.QuestType;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.FileSizeUtils;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.MyGridView;
import com.cydadex.inspec.support.view.paypop.OnPayPopListener;
import com.cydadex.inspec.support.view.paypop.PayPop;
import com.cydadex.inspect.R;

import java.io.File;
import java.util.HashMap;

/**
 * 我要提问
 * 
 */
public class QuestUpActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText title, con;
	/**
	 * True only when the screen was opened with type "2". It decides whether a submission waits
	 * for payment and goes to the paid URL, or goes straight to the free URL.
	 */
	private boolean isMoney = false;

	private Button btn_up;
	private ImageView imgs;
	private MyGridView gridview;
	private TextView tv_monry;
	private QusetTypeAdapter adapter;
	/**
	 * Holds the request fields of the latest valid submission, and the payment popup's confirm
	 * callback reads them later.
	 */
	private HashMap<String, String> upMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Callers must supply a "type" string extra. The value "2" selects the paid flow, and any
		// other value hides the price label.
		String flag = getIntent().getExtras().getString("type");
		// findView runs first because both branches below use tv_monry, and the replies to the
		// requests it starts need gridview.
		findView();
		if (flag.equals("2")) {
			isMoney = true;
			getNum();
		} else {
			tv_monry.setVisibility(View.GONE);
		}
	}

	private void findView() {
		title = (EditText) findViewById(R.id.ed_title);
		con = (EditText) findViewById(R.id.ed_con);
		btn_up = (Button) findViewById(R.id.btn_up);
		gridview = (MyGridView) findViewById(R.id.gridview);
		imgs = (ImageView) findViewById(R.id.img);
		imgs.setOnClickListener(this);
		tv_monry = (TextView) findViewById(R.id.tv_money);

		btn_up.setOnClickListener(this);

		HashMap<String, String> map = new HashMap<String, String>();
		// Requests the categories with an empty body. The reply arrives as what 1 and builds the
		// grid adapter.
		new JsonUtil(mContext).runPost(Constants.QUSETTYPEURL2, handler, 1, map);
	}

	/**
	 * Checks category, title, content and content length in that order, shows the first failure as
	 * a toast and stops there. For example, a 19-character body is rejected and a 20-character
	 * body passes.
	 */
	private void upQuest() {
		String t = title.getText().toString();
		String c = con.getText().toString();
		if (StringUtils.isEmpty(cord)) {
			ToasUtils.showToast(mContext, "请选择问题类型");
		} else if (StringUtils.isEmpty(t)) {
			ToasUtils.showToast(mContext, "请输入标题");
		} else if (StringUtils.isEmpty(c)) {
			ToasUtils.showToast(mContext, "请输入内容");
		} else if (c.length() < 20) {
			ToasUtils.showToast(mContext, "内容最少输入20个字");
		} else {
			upMap = new HashMap<String, String>();
			upMap.put("ask_title", t);
			upMap.put("ask_content", c);
			upMap.put("classify", cord);
			// A free question uploads at once. A paid question uploads only after the popup is
			// confirmed, and it goes to a different URL. Both replies arrive as what 2.
			if (!isMoney) {
				showLoadingDialog(true);
			// An empty ImgPath sends no file, so the image is optional.
			new JsonLoginUtils(mContext).runImagePost(Constants.QUSET_UPURL, handler, 2, upMap, StringUtils.isEmpty(ImgPath) ? null : new File(ImgPath));
			} else {
				PayPop pop = new PayPop(mContext);
				pop.setOnpayListener(new OnPayPopListener() {
					@Override
					public void payconfirm() {
						showLoadingDialog(true);
						new JsonLoginUtils(mContext).runImagePost(Constants.QUSET_UPURL2, handler, 2, upMap, StringUtils.isEmpty(ImgPath) ? null : new File(ImgPath));
					}
				});
				// money is the price taken from the what 3 reply, and it stays empty until that
				// reply arrives.
				pop.showpop("平台答疑", money);
			}
		}
	}

	/**
	 * Takes the category tapped in the grid and keeps its classify code, which upQuest requires
	 * before it submits.
	 */
	public class OnItemQuest implements OnItemQuestListener {
		@Override
		public void onSelectClick(QuestType.Type mType) {
			cord = mType.classify;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog, whichever request it answers.
			dismissLoadingDialog();
			Gson gson = null;
			String json = null;
			switch (msg.what) {
			case 1:
				gson = new Gson();
				json = (String) msg.obj;
				QuestType bean = gson.fromJson(json, QuestType.class);
				// Status values other than OK and NO are ignored and give the user no feedback.
				if (bean.status.equals(Constants.STATUS_OK)) {
					// The adapter is given this activity so it can read the screen width when
					// sizing items.
					adapter = new QusetTypeAdapter(mContext, QuestUpActivity.this, bean.data);
					adapter.setOnItemSelectClickListener(new OnItemQuest());
					gridview.setAdapter(adapter);
				} else if (bean.status.equals(Constants.STATUS_NO)) {
					ToasUtils.showToast(mContext, bean.msg);
				}
				break;
			case 2:
				gson = new Gson();
				json = (String) msg.obj;
				JsonReceptionBean jsonbean = gson.fromJson(json, JsonReceptionBean.class);
				if (jsonbean.status.equals(Constants.STATUS_OK)) {
					ToasUtils.showToast(mContext, "提交问题成功");
					// The screen closes only on success. A NO status leaves the form filled in so
					// the user can submit again.
					finshActivity();
				} else if (jsonbean.status.equals(Constants.STATUS_NO)) {
					ToasUtils.showToast(mContext, jsonbean.msg);
				}
				break;
			case 3:
				gson = new Gson();
				json = (String) msg.obj;
				QuestMoneyBean moneybean = gson.fromJson(json, QuestMoneyBean.class);
				if (moneybean.status.equals(Constants.STATUS_OK)) {
					// The price is kept for the payment popup as well as being shown in the label.
					money = moneybean.data.pay_amount;
					tv_monry.setText("平台提问每次需支付" + money + "问豆");
				} else if (moneybean.status.equals(Constants.STATUS_NO)) {
					ToasUtils.showToast(mContext, moneybean.msg);
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_up:
			upQuest();
			break;
		case R.id.img:
			PhoneUtil.chooseImage(mContext);
			break;
		}
	}

	@Override
	public int setContentViews() {
		return R.layout.activity_quest_up;
	}

	@Override
	public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
		mTvTitle.setText("我要提问");
	}

	/**
	 * cord is the chosen category code, ImgPath is the picked image file path, and money is the
	 * paid price. An empty value means nothing has been chosen or received yet.
	 */
	private String cord = "", ImgPath = "", money = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constants.REQUEST_CODE_CHOOSE_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null && data.getData() != null) {
					Uri selectedImage = data.getData();
					// A file URI already holds a filesystem path. A content URI is resolved
					// through the media store's DATA column.
					if (selectedImage.toString().startsWith("file://")) {
						ImgPath = selectedImage.getPath();
					} else if (selectedImage.toString().startsWith("content://")) {

						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
						// If the query returns no cursor, no row or no DATA column, the break
						// leaves the switch with ImgPath unchanged. The size check and the preview
						// are then skipped.
						if (c == null)
							break;
						if (!c.moveToFirst() || c.getColumnIndex(filePathColumns[0]) < 0) {
							c.close();
							break;
						}
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						String imagePath = c.getString(columnIndex);
						c.close();
						ImgPath = imagePath;
					}
				} else {
					// No intent, or no URI in it, means the image was written to PhoneUtil.path,
					// not returned as a URI.
					ImgPath = PhoneUtil.path;
				}
				// If the image is over the limit, ImgPath is cleared so the next upload carries no
				// image, and the preview step is skipped.
				if (FileSizeUtils.getFileSize(ImgPath) > 5) {
					ToasUtils.showToast(mContext, "图片大小不能超过5M");
					ImgPath = "";
					return;
				}

				// The chosen image is shown as a preview by setting it as the background of the
				// tappable image view.
				Bitmap bit = BitmapFactory.decodeFile(ImgPath);
				Drawable d = new BitmapDrawable(bit);
				imgs.setBackgroundDrawable(d);
			}
			break;
		}
	}

	/**
	 * Requests the price for a paid question, and the reply arrives as what 3.
	 */
	public void getNum() {
		HashMap<String, String> map = new HashMap<String, String>();
		new JsonLoginUtils(mContext).runPost(Constants.QUSET_MONEYURL, handler, 3, map);

	}
}
