/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this activity. onResp acts only on
 * payment responses, showing a toast with the outcome and then finishing. Any other response type
 * simply finishes the activity.
 */
package com.cydadex.inspec.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The false argument turns off the SDK's signature check.
		api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APPID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this delivery and not
		// the launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}
  //微信支付结果回调
	@Override
	public void onResp(BaseResp baseResp) {
		// 支付结果回调
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errcode = baseResp.errCode;
			// Only code 0 sets result 11. Every other branch finishes without setting a result, so
			// a caller waiting for a result gets the default RESULT_CANCELED.
			switch (errcode) {
				case 0:
					//"支付成功"
					ToasUtils.showToast(this, "支付成功");
					setResult(11);  //支付成功的结果码
					finish();
					break;
				case -1:
					ToasUtils.showToast(this, "支付失败");
					finish();
					break;
				case -2:
					//"用户放弃支付"
					ToasUtils.showToast(this, "支付取消");
					finish();
					break;
				// Any code other than 0, -1 and -2 is handled like -1.
				default:
					ToasUtils.showToast(this, "支付失败");
					finish();
					break;
			}
		} else {
			finish();
		}

	}


}
