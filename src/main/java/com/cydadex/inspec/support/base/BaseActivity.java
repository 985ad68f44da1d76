/*
 * Base screen that wraps each subclass layout under a shared title bar. onCreate sets the base
 * layout and makes the status bar transparent with light mode. initBaseView then moves the title
 * bar below the status bar, lets the subclass fill the title through setTitleBarItemListener, and
 * inflates the layout from setContentViews into the content area. It also keeps at most one
 * loading dialog, opens screens for a result with slide animations, and can attach a banner ad.
 */
package com.cydadex.inspec.support.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydadex.inspec.support.utils.StatusBarUtil;
import com.cydadex.inspec.support.view.dialog.MyLoadingDialog;
import com.cydadex.inspect.R;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	private Context mContext;
	
	Button mBtnBack;
	TextView titleText;
	private View rl_bar;
	private RelativeLayout mRlContent;
	
	MyLoadingDialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏透明状态栏
		mContext = this;
		// Must come before initBaseView, which looks up its views in this layout.
		setContentView(R.layout.activity_base);
		StatusBarUtil.transparencyBar(this);
		 StatusBarUtil.StatusBarLightMode(this);
		// Calls the subclass hooks, so they run before the subclass's own onCreate continues past
		// super.onCreate.
		initBaseView();
	}
	
	/**
	 * 显示加载框
	 * @param isCancel 设置是否能用返回键取消加载框
	 */
	public void showLoadingDialog(boolean isCancel) {
		
		// Closes any earlier dialog so only the newest one stays on screen; allowing state loss
		// avoids an exception if the activity state has already been saved.
		if (null != mLoadingDialog) {
			mLoadingDialog.dismissAllowingStateLoss();
		}
		mLoadingDialog = MyLoadingDialog.createDialog(isCancel);
		mLoadingDialog.show(getSupportFragmentManager(),MyLoadingDialog.class.getName());

	}

	/**
	 * 取消加载框
	 */
	public void dismissLoadingDialog() {
		if (null != mLoadingDialog) {
			mLoadingDialog.dismissAllowingStateLoss();
		}
	}


	public abstract void onClick(View v);

	public abstract int setContentViews();

	public abstract void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle,View bar);

	public void initBaseView() {
		mBtnBack = (Button) findViewById(R.id.btn_menu);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finshActivity();
			}
		});
		titleText = (TextView) findViewById(R.id.tv_left_msg);
		mRlContent = (RelativeLayout) findViewById(R.id.rl_content);
		rl_bar = findViewById(R.id.layout_title);
		// The top margin equals the status bar height, so a 75 px status bar puts the title bar 75
		// px down, clear of the transparent bar.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// 标题栏下移状态栏的高度
		lp.setMargins(0,getStatusBarHeight(this),0,0);
		rl_bar.setLayoutParams(lp);
		setTitleBarItemListener(mBtnBack, titleText,rl_bar);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The subclass layout is inflated with no parent, then added so it fills the content area.
		View child = View.inflate(this, setContentViews(), null);
		mRlContent.addView(child, params);

	}
	/* 消息提示 */
	public void showShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public static final int HOMESTART = 10;
	public static final int HOMERESULT = 11;

	/* 调用其它的Activity */
	public void openActivity(Class<?> targetActivitiyclass) {
		openActivity(targetActivitiyclass, null);
	}

	/* 调用其它的Activity */
	public void openActivity(Class<?> rargentActivity, Bundle bundle) {
		Intent intent = new Intent(this, rargentActivity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Both openActivity overloads start the screen for a result with request code HOMESTART
		// (10), so callers can react in onActivityResult.
		startActivityForResult(intent, HOMESTART);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//实现activity跳转动画
	}

	/* 关闭Activity */
	public void finshActivity() {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//实现activity跳转动画
	}
	/* 关闭Activity */
	public void finshActivityResult() {
		// HOMERESULT (11) is the result code that callers receive from screens closed this way.
		setResult(HOMERESULT);
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);//实现activity跳转动画
	}

	private int getStatusBarHeight(Context context) {
		int result = 0;
		// Looks up the platform dimension. getIdentifier returns 0 when the dimension is absent,
		// which leaves the height at 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height","dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	@Override
	public void onBackPressed() {
		// Back goes through finshActivity, so leaving plays the same right-slide animation as the
		// title-bar back button.
		finshActivity();
	}
	
	
	//广告部分
	// 悬浮banner广告
		
		 public void initAdvertising() {
				// Needs a bannerContainer view in the current layout.
				ViewGroup bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer);
				BannerView banner = new BannerView(this, ADSize.BANNER, "YOUR_APP_ID", "YOUR_BANNER_POS_ID");
				// Sets the banner's refresh interval to 30.
				banner.setRefresh(30);
				banner.setADListener(new AbstractBannerADListener() {

					@Override
					public void onNoAD(AdError error) {
						Log.i(
							"AD_DEMO", 
							String.format("Banner onNoAD，eCode = %d, eMsg = %s", error.getErrorCode(), error.getErrorMsg())
						);
					}
					@Override
					public void onADReceiv() {
						Log.i("AD_DEMO", "ONBannerReceive");
					}
				});
				banner.setShowClose(true);
				bannerContainer.addView(banner);
				banner.loadAD();		
		 }
}
