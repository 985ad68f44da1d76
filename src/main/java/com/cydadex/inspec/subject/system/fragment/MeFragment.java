/*
 * Builds the personal-center tab: a login header with avatar, name, role and VIP badges, two fixed
 * menu lists, a logout button, and a bottom popup that shares a webpage card to WeChat.
 * onActivityCreated binds the views, fills the lists and builds the popup, in that order. Every
 * action first reads the ISLOGIN flag from SharedPreferencesUtils. onStart refreshes the header:
 * directly when logged out, or after a user query whose reply writes the VIP flags to preferences
 * and then calls getLogin. Logout clears ISLOGIN, broadcasts a "login" intent and redraws the
 * header.
 */
package com.cydadex.inspec.subject.system.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.login.ForgetPwdActivity;
import com.cydadex.inspec.subject.login.LoginActivity;
import com.cydadex.inspec.subject.me.MeActivityBean;
import com.cydadex.inspec.subject.me.activity.CustomizationActivity;
import com.cydadex.inspec.subject.me.activity.FeedbackActivity;
import com.cydadex.inspec.subject.me.activity.FirmActivity;
import com.cydadex.inspec.subject.me.activity.MyBuyActivity;
import com.cydadex.inspec.subject.me.activity.MyQuestionActivity;
import com.cydadex.inspec.subject.me.activity.OpenVipActivity;
import com.cydadex.inspec.subject.me.activity.PersonalActivity;
import com.cydadex.inspec.subject.me.activity.WeAccountActivity;
import com.cydadex.inspec.subject.me.adapter.ActivityAdapter;
import com.cydadex.inspec.subject.me.bean.PersonalBean;
import com.cydadex.inspec.subject.system.activity.MainFragmentActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspec.support.view.LinearLayoutForListView;
import com.cydadex.inspec.wxapi.Util;
import com.cydadex.inspect.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心页面
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Root inflated in onCreateView; findView looks up every header, list and button view inside
	 * it.
	 */
	private  View view;
	/**
	 * Share popup layout created in initPopwindow; it is also passed as the parent view to
	 * showAtLocation when the first row of the second list is tapped.
	 */
	private View contentView;
	/**
	 * Host activity cast in findView; its openActivity handles all navigation here, so the
	 * fragment assumes a MainFragmentActivity host.
	 */
	private MainFragmentActivity mActivity;
	private LinearLayoutForListView listView1,listView2;
	private ActivityAdapter adapter,adapter2;
	private TextView tv_title,username,duty;
	private ImageView img_samll,ic_img,openvip,isvip;
	private Button return_login;
	/**
	 * Created in onActivityCreated before any listener, onStart or handler code reads login or VIP
	 * state from it.
	 */
	private SharedPreferencesUtils sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// Inflated with a null root, so the layout is not attached to or measured against the
		// container here.
		view = inflater.inflate(R.layout.fragment_me, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sp = new SharedPreferencesUtils(getActivity());
		// Order matters: init sets adapters on the lists that findView binds, and the popup must
		// exist before any row of the second list can be tapped.
		findView();
		init();
		initPopwindow();
	}

	private void init(){
		// Rows are fixed, and the click listeners use only the list position, so reordering these
		// adds changes which screen each row opens; only the questions row gets "0" as its second
		// argument, the others get empty strings.
		List<MeActivityBean> list1 = new ArrayList<MeActivityBean>();
		MeActivityBean bean = new MeActivityBean("我的账户", "",getResources().getDrawable(R.mipmap.ic_myuser));
		MeActivityBean bean1 = new MeActivityBean("我的提问", "0",getResources().getDrawable(R.mipmap.ic_myquest));
		MeActivityBean bean2 = new MeActivityBean("我的购买", "",getResources().getDrawable(R.mipmap.ic_mybuy));
		MeActivityBean bean3 = new MeActivityBean("定制服务", "",getResources().getDrawable(R.mipmap.ic_customization));
		list1.add(bean);
		list1.add(bean1);
		list1.add(bean2);
		list1.add(bean3);
		adapter = new ActivityAdapter(getActivity(), list1);
		listView1.setAdapter(adapter);
		
		List<MeActivityBean> list2 = new ArrayList<MeActivityBean>();
		MeActivityBean bean4 = new MeActivityBean("推荐好友", "",getResources().getDrawable(R.mipmap.ic_recommend));
		MeActivityBean bean5 = new MeActivityBean("企业办理", "",getResources().getDrawable(R.mipmap.ic_firm));
		MeActivityBean bean6 = new MeActivityBean("关于我们", "",getResources().getDrawable(R.mipmap.ic_we));
		MeActivityBean bean7 = new MeActivityBean("意见反馈", "",getResources().getDrawable(R.mipmap.ic_feedback));
		list2.add(bean4);
		list2.add(bean5);
		list2.add(bean6);
		list2.add(bean7);
		adapter2 = new ActivityAdapter(getActivity(), list2);
		listView2.setAdapter(adapter2);
		
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Logged-out taps only show a toast; positions 0 to 3 follow list1's add order:
				// account, questions, purchases, customization.
				if (!sp.getBooParam(Constants.ISLOGIN, false)) {
					ToasUtils.showToast(getActivity(), "请先登录");
				}else{
					if(position == 0){
						mActivity.openActivity(WeAccountActivity.class);
					}else if(position == 1){
						mActivity.openActivity(MyQuestionActivity.class);
					}else if(position == 2){
						mActivity.openActivity(MyBuyActivity.class);
					}else if(position == 3){
							mActivity.openActivity(CustomizationActivity.class);
					}
				}
			}
		});
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!sp.getBooParam(Constants.ISLOGIN, false)) {
					ToasUtils.showToast(getActivity(), "请先登录");
				}else{
					// Position 0, recommending a friend, opens the share popup at the bottom; 1
					// opens the firm screen and 3 opens feedback.
					if(position == 0){
						popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
					}else if(position == 1){
						mActivity.openActivity(FirmActivity.class);
					}else if(position == 3){
						mActivity.openActivity(FeedbackActivity.class);
					}
				}
			}
		});
	}
	
	private void findView(){
		// Stored so click handlers can call openActivity without recasting each time.
		mActivity=(MainFragmentActivity)getActivity();
		View viewpwd = view.findViewById(R.id.viewpwd);
		listView1=(LinearLayoutForListView) view.findViewById(R.id.list1);
		listView2=(LinearLayoutForListView) view.findViewById(R.id.list2);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		isvip = (ImageView)view.findViewById(R.id.isvip);
		ic_img=(ImageView) view.findViewById(R.id.img_ic);
		return_login=(Button) view.findViewById(R.id.return_login);
		return_login.setOnClickListener(this);
		
		// The reused row layout is relabelled as change password with its own icon; tapping it
		// (viewpwd) opens ForgetPwdActivity for logged-in users.
		tv_title.setText("修改密码");
		ic_img.setBackground(getResources().getDrawable(R.mipmap.ic_psw));
		
		RelativeLayout in_layout = (RelativeLayout)view.findViewById(R.id.in_login);
		in_layout.setOnClickListener(this);
		
		openvip = (ImageView)view.findViewById(R.id.openvip);
		img_samll = (ImageView)view.findViewById(R.id.img_samll);
		username = (TextView)view.findViewById(R.id.username);
		duty = (TextView)view.findViewById(R.id.duty);
		
		openvip.setOnClickListener(this);
		viewpwd.setOnClickListener(this);
	}
	
	/**
	 * Redraws the header only from preferences, so callers must store new values before calling
	 * it; the logged-out branch resets every field so a previous session's avatar, name and role
	 * do not stay on screen.
	 */
	public void getLogin(){
		//判断登录状态来设置
		if (sp.getBooParam(Constants.ISLOGIN, false)) {
			return_login.setVisibility(View.VISIBLE);
			
			// The open-VIP button is shown in both branches; only the isvip badge depends on
			// ISVIP, which the user-query reply sets.
			if (sp.getBooParam(Constants.ISVIP, false)) {
				isvip.setVisibility(View.VISIBLE);
				openvip.setVisibility(View.VISIBLE);
			}else{
				openvip.setVisibility(View.VISIBLE);
				isvip.setVisibility(View.INVISIBLE);
			}
			ImageOptionsUtils.setSamll(sp.getStringParam(Constants.PHOTO	, ""), img_samll);
			username.setText(sp.getStringParam(Constants.NAME, ""));
			
			// Maps the stored identity code to a role label: "0" expert, "1" census office staff,
			// "2" census taker or instructor; any other value, including the empty default, gives
			// an empty label.
			String dutyCord = sp.getStringParam(Constants.IDENTITY, "");
			String dytyName = "";
			if ("0".equals(dutyCord)) {
				dytyName = "专家";
			}else if ("1".equals(dutyCord)) {
				dytyName = "普查办工作人员";
			}else if ("2".equals(dutyCord)) {
				dytyName = "普查员或普查指导员";
			}
			duty.setText(dytyName);
		}else{
			return_login.setVisibility(View.GONE);
			openvip.setVisibility(View.INVISIBLE);
			isvip.setVisibility(View.INVISIBLE);
			ImageOptionsUtils.setSamll("", img_samll);
			username.setText("请登录");
			duty.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.in_login:
				// The header row doubles as the entry point: LoginActivity when logged out,
				// PersonalActivity when logged in.
				if (!sp.getBooParam(Constants.ISLOGIN, false)) {
					mActivity.openActivity(LoginActivity.class);
				}else{
					mActivity.openActivity(PersonalActivity.class);
				}
				
				break;
			case R.id.openvip:
				// Logged-out taps on the VIP button are ignored without a toast.
				if (sp.getBooParam(Constants.ISLOGIN, false)) {
					mActivity.openActivity(OpenVipActivity.class);
				}
				break;
			case R.id.viewpwd:{
				if (!sp.getBooParam(Constants.ISLOGIN, false)) {
					ToasUtils.showToast(getActivity(), "请登录");
				}else{
					mActivity.openActivity(ForgetPwdActivity.class);
				}
			}
				
				break;
			case R.id.return_login:
				if (!sp.getBooParam(Constants.ISLOGIN, false)) {
					ToasUtils.showToast(getActivity(), "您还未登录");
				}else{
					
					// The dialog is made non-cancelable below, so only its two buttons can close
					// it.
					AlertDialog.Builder normalDialog = 
	    					new AlertDialog.Builder(getActivity());
	    				normalDialog.setTitle("提示").
	    				setMessage("确定退出登录？").
	    				setPositiveButton("确定",
	    					new DialogInterface.OnClickListener() {
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							return_login.setVisibility(View.GONE);
	    							SharedPreferencesUtils sp = new SharedPreferencesUtils(getActivity());
	    							 // Only ISLOGIN is cleared; stored name, photo and VIP values
	    							 // remain, but getLogin's logged-out branch hides them.
	    							 sp.setBooParam(Constants.ISLOGIN, false);
	    							//发送广播
	    							Intent broadcastIntent = new Intent("login");
	    							broadcastIntent.putExtra("isLogin", false);
	    							getActivity().sendBroadcast(broadcastIntent);
	    							// Runs after the flag is cleared, so it takes the logged-out
	    							// branch.
	    							getLogin();
	    							dialog.dismiss();
	    						}
	    				}).
	    				setNegativeButton("取消"
	    				, new DialogInterface.OnClickListener() {
	    					@Override
	    					public void onClick(DialogInterface dialog, int which) {
	    						dialog.dismiss();
	    					}
	    				});
	    				normalDialog.setCancelable(false);
	    				normalDialog.show();
					
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back from the login, personal or VIP screens refreshes
		// the header.
		runPostMsg();
	}
	
	private void runPostMsg(){
		// When logged in, the header is redrawn only after the query reply reaches handle with
		// what=1; when logged out, it is redrawn at once without a request.
		if (sp.getBooParam(Constants.ISLOGIN, false)) {
			HashMap<String, String> map = new HashMap<String, String>();
			new JsonLoginUtils(getActivity()).runPost(Constants.QUERYUSER_URL, handle, 1, map);
		}else{
			getLogin();
		}
		
	}
	
	/**
	 * Receives the user-query reply; the isAdded check drops replies that arrive after the
	 * fragment is detached, when getActivity() would return null.
	 */
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) return;
			switch (msg.what) {
			case 1:
				Gson gson = new Gson();
				String json = (String)msg.obj;
				PersonalBean bean = gson.fromJson(json, PersonalBean.class);
				
				// On a non-OK status the stored VIP values stay as they were, and getLogin still
				// redraws from them.
				if (bean.status.equals(Constants.STATUS_OK)) {
					SharedPreferencesUtils ps = new SharedPreferencesUtils(getActivity());
					String viptype = bean.data.vip_type;
					ps.setStringParam(Constants.VIP_TYPE, bean.data.vip_type);
					// Only vip_type "1" counts as VIP, and VIPDATE is written only in this branch.
					if (viptype.equals("1")) {
						ps.setBooParam(Constants.ISVIP, true);
						ps.setStringParam(Constants.VIPDATE, bean.data.vip_endtime);
					}else{
						ps.setBooParam(Constants.ISVIP, false);
					}
				}
				
				getLogin();
				break;

			default:
				break;
			}
		};
	};
	
	//Popwindow
	private static final int THUMB_SIZE = 150;
	/**
	 * 0 分享到微信好友
	 * 1 分享到微信朋友圈
	 */
	private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
	/**
	 * Built once in initPopwindow; weixinShare dismisses it after sending, and the dims view
	 * closes it without sharing.
	 */
	private PopupWindow popupWindow;
	/********Popupwindow**********/
	private void initPopwindow(){
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_share, null);
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key input while shown.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		ImageView pengyou = (ImageView)contentView.findViewById(R.id.pengyou);
		ImageView weixin = (ImageView)contentView.findViewById(R.id.weixin);
		TextView dims = (TextView)contentView.findViewById(R.id.dims);
		
		// The weixin button sends to a single chat and the pengyou button to the timeline, through
		// weixinShare's boolean flag.
		weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weixinShare(false);
			}
		});
		
		pengyou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weixinShare(true);
			}
		});
		
		dims.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	/*****
	 * 微信分享
	 * 
	 */
	private void weixinShare(boolean isPengyou){
		// Builds a webpage message with a fixed title, description and a thumbnail of the launcher
		// icon, then sends it through the host activity's api and closes the popup.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.wandoujia.com/com.cydadex.inspect";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "二污染源普查工具";
		msg.description = "第二次全国污染源普查的辅助工具，为普查提供全面专业的支持。提供普查的相关信息，方便查询各类普查文件和了解各地普查动态。为普查员填报普查表提供帮助，包括普查报表所有的指标解释，普查表填报和普查软件使用的视频讲解。提供各类代码和产排污系数查询。普查工作全面的培训课件可供使用。内设的答疑解惑功能可以回答用户提出的与普查相关的各类问题。互助问答为所有参与者提供了一个交流的平台。";
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
		// Scales to THUMB_SIZE, 150 by 150, and the full-size bitmap is recycled once the scaled
		// copy exists.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
		 
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the current millisecond count, so each
		// request gets a distinct id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// The scene is chosen per call from the flag: true gives the timeline, false a chat
		// session.
		req.scene = isPengyou ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		((MainFragmentActivity) getActivity()).api.sendReq(req);
		popupWindow.dismiss();
	}
	
	/**
	 * Returns only the millisecond count as a string when type is null.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
