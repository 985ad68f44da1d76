/*
 * Shows the account balance and a grid of recharge options, and routes to the record, VIP, firm
 * and payment screens. onCreate wires the views, which also sends the recharge-option request, and
 * then sends the balance query. Both replies arrive on one handler and are told apart by the
 * message code passed to runPost: 1 for the balance, 2 for recharge options, 3 for the VIP label.
 * A tap in the option grid stores the chosen option in typeBean, and the confirm button reads it,
 * so confirming only shows a warning until a grid item has been tapped.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.me.adapter.MoneyAdapter;
import com.cydadex.inspec.subject.me.adapter.PayMonryListener;
import com.cydadex.inspec.subject.me.bean.AccountBean;
import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspec.subject.payment.PayActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.view.MyGridView;
import com.cydadex.inspect.R;

import java.util.HashMap;
import java.util.List;

public class WeAccountActivity extends BaseActivity {
    private Button btn_menu, openfirm, openVIP;
    private Context mContext;
    private TextView tv_record, tv_money;
    private MyGridView gridview;
    private Button confirm;
    /**
     * Null until the first tap in the grid; each later tap overwrites it.
     */
    private PayMonryBean.PayData typeBean;
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Code 0 only shows the network-error text; the balance and grid stay as they
                    // were.
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    AccountBean bean = gson.fromJson(json, AccountBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        // Code 1 carries the account query reply; the server's balance string is
                        // shown unchanged.
                        tv_money.setText(bean.data.money);
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
                case 2:
                    Gson gson1 = new Gson();
                    String json1 = (String) msg.obj;
                    PayMonryBean bean1 = gson1.fromJson(json1, PayMonryBean.class);
                    if (bean1.status.equals(Constants.STATUS_OK)) {
                        List<PayMonryBean.PayData> list = bean1.data;
                        // Each code 2 reply builds a new adapter and listener; the listener only
                        // records the tapped option, while the adapter itself redraws the
                        // highlight.
                        MoneyAdapter moneyAdapter = new MoneyAdapter(mContext, list);
                        moneyAdapter.setOnItemSelectClickListener(new PayMonryListener() {
                            @Override
                            public void onSelectClick(PayMonryBean.PayData type) {
                                typeBean = type;
                            }
                        });
                        gridview.setAdapter(moneyAdapter);
                    } else {
                        ToasUtils.showToast(mContext, bean1.msg);
                    }
                    break;
                case 3:
                    Gson gson2 = new Gson();
                    String json2 = (String) msg.obj;
                    PayMonryBean bean2 = gson2.fromJson(json2, PayMonryBean.class);
                    if (bean2.status.equals(Constants.STATUS_OK)) {
                        List<PayMonryBean.PayData> list = bean2.data;
                        // An empty list leaves the button's layout text in place; only the first
                        // entry's amount and bonus make up the label.
                        if (list.size() != 0) {
                            PayMonryBean.PayData payData = list.get(0);
                            openVIP.setText("VIP会员" + payData.payAmountDouble + "  赠送" + payData.rAmount + "问豆");
                        }
                    } else {
                        ToasUtils.showToast(mContext, bean2.msg);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        // Runs after findView, so the recharge-option request (code 2) is sent before the balance
        // query (code 1); each reply has its own case, so the order in which they return does not
        // matter.
        runQuester();
    }

    private void runQuester() {
        HashMap<String, String> map = new HashMap<>();
        // An empty map: this query sends no parameters.
        new JsonLoginUtils(mContext).runPost(Constants.QUERYACCOUNT_URL, handler, 1, map);
    }

    private void getNum() {
        HashMap<String, String> map = new HashMap<>();
        // rType "1" asks for recharge options and is paired with message code 2; getNum2 sends
        // rType "2" under code 3, whose reply labels the VIP button.
        map.put("rType", "1");
        new JsonLoginUtils(mContext).runPost(Constants.RECHARGE_URL, handler, 2, map);
    }

    private void getNum2() {
        HashMap<String, String> map = new HashMap<>();
        map.put("rType", "2");
        new JsonLoginUtils(mContext).runPost(Constants.RECHARGE_URL, handler, 3, map);
    }

    private void findView() {
        btn_menu = (Button) findViewById(R.id.btn_menu2);
        confirm = (Button) findViewById(R.id.confirm);
        btn_menu.setOnClickListener(this);
        tv_record = (TextView) findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_money);
        gridview = (MyGridView) findViewById(R.id.gridview);
        openVIP = (Button) findViewById(R.id.openVIP);
        openfirm = (Button) findViewById(R.id.openfirm);
        openVIP.setOnClickListener(this);
        openfirm.setOnClickListener(this);
        confirm.setOnClickListener(this);
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext);
        boolean isVip = sp.getBooParam(Constants.ISVIP, false);
        if (isVip) {
        }
        getNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu2:
                finshActivity();
                break;
            case R.id.tv_record:
                openActivity(RecordActivity.class);
                break;
            case R.id.confirm:
                // Prevents confirming before any grid option has been tapped.
                if (typeBean == null) {
                    ToasUtils.showToast(mContext, "请选择充值类型");
                } else {
                    Bundle bundle = new Bundle();
                    // The selected option is passed whole, as a Serializable, under the key
                    // "bean".
                    bundle.putSerializable("bean", typeBean);
                    openActivity(PayActivity.class, bundle);
                }
                break;
            case R.id.openVIP:
                openActivity(OpenVipActivity.class);
                break;
            case R.id.openfirm:
                openActivity(FirmActivity.class);
                break;
        }
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_account;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        // Hides the shared title bar entirely; this layout's own btn_menu2 closes the screen
        // instead.
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: any result of 11, whatever the request code, closes
        // this screen as well.
        switch (resultCode) {
            case 11:
                finshActivity();
                break;
        }
    }
}
