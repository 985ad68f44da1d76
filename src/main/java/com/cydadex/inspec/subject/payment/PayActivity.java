/*
 * Shows a payment amount and description taken from the launching intent's "bean" extra, and lets
 * the user pick one of two payment methods. On the pay button it posts the amount and r_id to one
 * of two order endpoints, and the reply comes back to mHandler. Code 3 carries a WeChat order,
 * which is turned into a PayReq and sent through the WeChat SDK. Code 1 carries an Alipay order
 * string, which a background thread hands to PayTask; that result comes back as code 2, and the
 * screen then closes. isbox is the shared selection state that onClick reads.
 */
package com.cydadex.inspec.subject.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspec.subject.payment.bean.OrderStrBean;
import com.cydadex.inspec.subject.payment.bean.PayResult;
import com.cydadex.inspec.subject.payment.bean.WXOrderStrBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspect.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：支付界面
 */
public class PayActivity extends BaseActivity {
    private Context mContext;
    private PayMonryBean.PayData payBean;
    private TextView tv_money, tv_type;
    /**
     * Selected method: 1 is WeChat and 2 is Alipay. It starts at 1 to match box_weixin being
     * checked in findView, and onClick reads it to choose the endpoint and the reply code.
     */
    private int isbox = 1;
    /**
     * Order string from a successful code 1 reply. It is written on the main thread just before
     * payThread starts, and payRunnable reads it.
     */
    private String payInfo="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before getBean, because getBean writes into tv_money and tv_type, which are
        // looked up here; in the other order both would still be null.
        findView();
        getBean();
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_pay;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {

    }

    private void findView() {
        final CheckBox box_weixin = (CheckBox) this.findViewById(R.id.box_weixin);
        final CheckBox box_zhifubao = (CheckBox) this.findViewById(R.id.box_zhifubao);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_type = (TextView) this.findViewById(R.id.tv_type);
        Button btn_pay = (Button) this.findViewById(R.id.btn_pay);
        // The button is routed to this activity's onClick, which reads isbox at tap time.
        btn_pay.setOnClickListener(this);
        btn_pay.setText("确认支付");
        box_weixin.setChecked(true);
        box_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking a box records its value in isbox and clears the other box. The other
                // box's listener then sees isbox no longer equal to its own value, so it accepts
                // being cleared.
                if (isChecked) {
                    isbox = 1;
                    box_zhifubao.setChecked(false);
                } else {
                    // Tapping the already selected box unchecks it while isbox still names it, so
                    // it is re-checked at once and one box always stays on. For example, tapping a
                    // checked WeChat box gives isChecked false with isbox 1, and the box is set
                    // back to checked.
                    if(isbox==1){
                        box_weixin.setChecked(true);
                    }
                }
            }
        });
        box_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isbox = 2;
                    box_weixin.setChecked(false);
                } else {
                    if(isbox==2){
                        box_zhifubao.setChecked(true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Both branches send the same two fields. Only the URL and the reply code differ:
                // 3 for WeChat and 1 for Alipay, and that code picks the case in mHandler that
                // parses the reply.
                if (isbox == 1) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("total_amount", payBean.payAmount);
                    map.put("r_id", payBean.rId);
                    new JsonLoginUtils(mContext).runPost(Constants.WEIXINPAYWS_URL, mHandler, 3, map);
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("total_amount", payBean.payAmount);
                    map.put("r_id", payBean.rId);
                    new JsonLoginUtils(mContext).runPost(Constants.ORDERPAY_URL, mHandler, 1, map);
                }
                break;
        }

    }

    public void getBean() {
        // The caller must put a serializable PayData under "bean". Without any extras, getExtras
        // returns null and this line throws.
        payBean = (PayMonryBean.PayData) getIntent().getExtras().getSerializable("bean");
        // The screen shows payAmountDouble with a yuan sign, while onClick sends the string
        // payAmount to the server.
        tv_money.setText("￥" + payBean.payAmountDouble);
        tv_type.setText(payBean.descript);
    }

    /**
     * Created on the main thread without a Looper argument, so every case runs on the UI thread.
     * That includes code 2, which is posted from payThread so it can show toasts and finish the
     * activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String orderStr = (String) msg.obj;
                    OrderStrBean orderBean = gson.fromJson(orderStr, OrderStrBean.class);
                    if (orderBean.status.equals(Constants.STATUS_OK)) {
                        payInfo = orderBean.data.orderStr;
                        // payV2 blocks until the user finishes in Alipay, so it must run off the
                        // main thread. Each successful order reply starts a new thread.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToasUtils.showToast(mContext, orderBean.msg);
                    }
                    break;
                case 2:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        // Success and failure both close the screen, but through different
                        // BaseActivity methods.
                        finshActivityResult();
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        finshActivity();
                    }
                    break;
                case 3:
                    Gson gson1 = new Gson();
                    String orderStr1 = (String) msg.obj;
                    WXOrderStrBean orderBean1 = gson1.fromJson(orderStr1, WXOrderStrBean.class);
                    if (orderBean1.status.equals(Constants.STATUS_OK)) {
                        // Only the request is sent here; no WeChat payment result is handled in
                        // this class.
                        WeChatPay(orderBean1);
                    } else {
                        ToasUtils.showToast(mContext, orderBean1.msg);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on payThread and passes the raw result map back as code 2, where PayResult reads
     * resultStatus from it.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(PayActivity.this);
            Map<String, String> result = alipay.payV2(payInfo,true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    //微信支付
    private void WeChatPay(WXOrderStrBean data) {
        // The prepay fields come from the server reply, and packageValue is the fixed value the
        // WeChat SDK expects. The sign is computed by the server over these values, so changing
        // any field here makes the request invalid.
        if (data!=null) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APPID);
            PayReq req = new PayReq();
            req.appId = Constants.WEIXIN_APPID;
            req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";
            req.prepayId = data.data.prepayid;
            req.packageValue = "Sign=WXPay";
            req.nonceStr = data.data.noncestr;
            req.timeStamp = data.data.timestamp;
            req.sign = data.data.sign;
            // Registers the app id with the SDK before sendReq on this api instance.
            api.registerApp(Constants.WEIXIN_APPID);
            api.sendReq(req);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Only 11 is handled, closing through
        // finshActivityResult; every other code is ignored.
        switch (resultCode) {
            case 11:
                finshActivityResult();
                break;
            default:
                break;
        }
    }
}
