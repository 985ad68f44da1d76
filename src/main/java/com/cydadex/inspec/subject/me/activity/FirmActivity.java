/*
 * Enterprise application form. On submit, the contact name, contact phone, employer and headcount
 * are checked for emptiness, then posted to ENTERPRISE_URL through JsonLoginUtils. The reply
 * returns to handle as what 1. STATUS_OK shows a toast and closes the screen, any other status
 * shows the server's msg, and what 0 shows the network-error string.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 企业办理
 */
public class FirmActivity extends BaseActivity {

    private Context mContext;

    private EditText ed_name, ed_phone, ed_department, ed_num;
    private Button btn_up;

    /**
     * Built on the main thread at field initialisation, so handleMessage runs there and may touch
     * views directly.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    JsonReceptionBean bean = gson.fromJson(json, JsonReceptionBean.class);
                    // Only STATUS_OK counts as success; every other status shows bean.msg.
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "提交成功");
                        finshActivity();
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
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
    }

    /**
     * Binds the four inputs and the submit button; only btn_up gets a listener.
     */
    private void findView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_department = (EditText) findViewById(R.id.ed_department);
        ed_num = (EditText) findViewById(R.id.ed_num);
        btn_up = (Button) findViewById(R.id.btn_up);
        btn_up.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up:
                runPostUp();
                break;
        }
    }


    /**
     * Each field is only checked for being non-empty, in screen order, and the first empty one
     * stops submission. Phone and headcount are sent as typed, e.g. a headcount of 12 goes as the
     * string "12".
     */
    private void runPostUp() {
        String ed_nameString = ed_name.getText().toString();
        String ed_phoneString = ed_phone.getText().toString();
        String ed_departmentString = ed_department.getText().toString();
        String ed_numString = ed_num.getText().toString();
        if (StringUtils.isEmpty(ed_nameString)) {
            ToasUtils.showToast(mContext, "请输入联系人姓名");
        } else if (StringUtils.isEmpty(ed_phoneString)) {
            ToasUtils.showToast(mContext, "请输入联系人手机号");
        } else if (StringUtils.isEmpty(ed_departmentString)) {
            ToasUtils.showToast(mContext, "请输入工作单位");
        } else if (StringUtils.isEmpty(ed_numString)) {
            ToasUtils.showToast(mContext, "请输入企业人数");
        } else {
            // The server keys differ from the customization form: v_name, v_phone, enterprise and
            // p_num.
            HashMap<String, String> map = new HashMap<>();
            map.put("v_name", ed_nameString);
            map.put("v_phone", ed_phoneString);
            map.put("enterprise", ed_departmentString);
            map.put("p_num", ed_numString);
            // what 1 sends the reply to the success/failure branch of handle.
            new JsonLoginUtils(mContext).runPost(Constants.ENTERPRISE_URL, handle, 1, map);
        }
    }


    /**
     * Layout id handed to BaseActivity through this override.
     */
    @Override
    public int setContentViews() {
        return R.layout.activity_firm;
    }


    /**
     * Sets only the title; the bar stays visible.
     */
    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("企业办理");
    }
}
