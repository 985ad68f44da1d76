/*
 * A bottom-anchored popup that shows a payment type and amount with pay and close controls. The
 * constructor inflates pop_pay and builds the PopupWindow once. showpop fills in the texts, binds
 * the click handlers and shows the window. Tapping the close icon or the root view dismisses it.
 * The pay button only forwards to the listener, so the caller closes the popup with dismissPop
 * when it is done. The listener is read when the button is clicked, so setOnpayListener may be
 * called before or after showpop.
 */
package com.cydadex.inspec.support.view.paypop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydadex.inspect.R;

public class PayPop {
	public PopupWindow popupWindow;
	private Button btn_pay;
    public OnPayPopListener payListener;
	private TextView tv_type,tv;
	public Context mContext;
	private View rl_root;
	private ImageView	im_close;
	public  View contentView;

	public PayPop(Context mContex) {
		this.mContext = mContex;

		if (popupWindow == null) {
			initPopwindow();
		}
	}

	/**
	 * 初始化 Popwindow
	 */
	 private void initPopwindow() {
		 // No parent is passed; the PopupWindow constructor sets the size.
		 contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_pay, null);
		 // 设置弹窗大小
		 popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		 // 设置可获取焦点
		 popupWindow.setFocusable(true);
		 // 如果为true时可以执行下面动画 为false时点外面虽然popwindow消失了，但是还可以点后面的控件
		 popupWindow.setOutsideTouchable(false);
		 // 设置是否可点击可触屏
		 popupWindow.setTouchable(true);
		 // 动画
		 popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		 tv_type= (TextView)contentView.findViewById(R.id.tv_type);
		 tv=(TextView)contentView.findViewById(R.id.tv_num);
		 btn_pay=(Button)contentView.findViewById(R.id.btn_pay);
		 im_close=(ImageView)contentView.findViewById(R.id.close);
		 rl_root=contentView.findViewById(R.id.rl_root);
	 }

	/**
	 * 显示 Popwindow
	 */
	 public void showpop (String type,String moneyString) {

		 tv_type.setText(type);
		 tv.setText(moneyString);

		 // Listeners are reassigned on each call, replacing the earlier ones, so calling showpop
		 // again does not stack handlers.
		 im_close.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
                 popupWindow.dismiss();
			 }
		 });
		 btn_pay.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // With no listener set, a pay tap does nothing and the popup stays open.
				 if(payListener!=null){
					 payListener.payconfirm();
				 }
			 }
		 });
		 // A tap anywhere on the root layout that no child consumes dismisses the popup.
		 rl_root.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 popupWindow.dismiss();
			 }
		 });
		 popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

	 }
	public  void  dismissPop(){
		popupWindow.dismiss();
	}
	public void setOnpayListener(OnPayPopListener payListener){
		this.payListener=payListener;

	}

 }
