package com.cydadex.inspec.wxapi;

import android.app.Activity;

import com.cydadex.inspec.support.utils.ToasUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


	@Override
	public void onReq(BaseReq baseReq) {

	}
  //微信支付结果回调
	@Override
	public void onResp(BaseResp baseResp) {
		// 支付结果回调
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Only pay responses are handled; any other type leaves the activity running.
			int errcode = baseResp.errCode;
			switch (errcode) {
				case 0:
					//"支付成功"
					ToasUtils.showToast(this, "支付成功");
					// Only success sets result code 11. Failure and cancel finish with the default
					// cancelled result.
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
				// Any unlisted code is reported the same as -1.
				default:
					ToasUtils.showToast(this, "支付失败");
					finish();
					break;
			}
		}

	}


}
