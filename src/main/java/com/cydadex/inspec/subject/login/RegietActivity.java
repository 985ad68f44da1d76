/*
 * Registration screen that collects a nickname, phone number, SMS code and a password typed twice,
 * then posts them. A code request (what 1) and a registration (what 2) both go out through
 * JsonUtil.runPost with the shared handler, and the matching handler case parses the JSON reply. A
 * successful code reply stores the code in cordString and starts a 60-second countdown on the code
 * button. The registration check later compares the typed code with cordString, and a successful
 * registration shows a toast and closes the screen.
 */
package com.cydadex.inspec.subject.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.login.bean.MsgCordBean;
import com.cydadex.inspec.subject.login.bean.RegietBean;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.MyCountDownTimer;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 注册新帐号页面
 */
public class RegietActivity extends BaseActivity {

    private Button btn_getnote;
    private TextView login_name, login_regist;
    private EditText et_nickname, et_user, et_verify, et_pwd, et_pwd2;
    private Button btn_up;
    private MyCountDownTimer myCountDownTimer;
    private Context mContext;
    private ImageView login_ic;

    /**
     * Code from the latest successful code reply. It is empty until one arrives and is replaced by
     * each later successful reply.
     */
    private String cordString = "";

    /**
     * Created while the activity is built on the main thread, so replies are handled there.
     * msg.what tells which request's reply msg.obj holds, as a JSON string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    MsgCordBean msgBean = gson.fromJson(json, MsgCordBean.class);
                    // Only STATUS_OK and STATUS_NO are acted on; any other status leaves the
                    // screen unchanged with no toast.
                    if (msgBean.status.equals(Constants.STATUS_OK)) {
                        cordString = msgBean.code;
                        // The countdown starts only on a confirmed send, so a refused request does
                        // not start it.
                        myCountDownTimer.start();
                    } else if (msgBean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, msgBean.msg);
                    }
                    break;
                case 2:
                    Gson gson2 = new Gson();
                    String json2 = (String) msg.obj;
                    RegietBean bean = gson2.fromJson(json2, RegietBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "注册成功");
                        // finshActivity is inherited from BaseActivity and closes this screen
                        // after the success toast.
                        finshActivity();
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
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


    private void findView() {
        login_regist = (TextView) findViewById(R.id.login_regist);
        login_name = (TextView) findViewById(R.id.login_name);
        btn_getnote = (Button) findViewById(R.id.btn_getnote);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_user = (EditText) findViewById(R.id.et_user);
        et_verify = (EditText) findViewById(R.id.et_verify);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
        btn_up = (Button) findViewById(R.id.btn_up);
        login_ic = (ImageView) findViewById(R.id.login_ic);
        // The header icon becomes a back control. The register link is hidden with INVISIBLE
        // rather than GONE, so it still keeps its space in the layout.
        login_ic.setBackground(getResources().getDrawable(R.mipmap.login_return));
        login_ic.setOnClickListener(this);
        login_name.setText("注册新帐号");
        login_regist.setVisibility(View.INVISIBLE);
        btn_up.setOnClickListener(this);
        // 60,000 ms in total with a 1,000 ms step gives 60 ticks; the timer is bound to the code
        // button.
        myCountDownTimer = new MyCountDownTimer(60 * 1000, 1000, btn_getnote);
        btn_getnote.setOnClickListener(this);
    }

    /**
     * All three views given this listener in findView arrive here; any other id is ignored.
     */
    @Override
    public void onClick(View v) {
        String phoneString;
        switch (v.getId()) {
            case R.id.btn_getnote:
                phoneString = et_user.getText().toString();
                if (StringUtils.isEmpty(phoneString)) {
                    ToasUtils.showToast(mContext, "请输入手机号");
                } else if (phoneString.length() != 11) {
                    ToasUtils.showToast(mContext, "请输入正确的手机号");
                } else {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phoneString);
                    map.put("type", "1");
                    // what 1 routes the reply to the handler's code branch.
                    new JsonUtil(mContext).runPost(Constants.MSGCORDURL, handler, 1, map);
                }
                break;
            case R.id.btn_up:
                phoneString = et_user.getText().toString();
                String nickname = et_nickname.getText().toString();
                String verify = et_verify.getText().toString();
                String pwd = et_pwd.getText().toString();
                String pwd2 = et_pwd2.getText().toString();
                // Checks run in order, and the first failure shows one toast and stops. For
                // example, an empty nickname is reported even when the phone is also empty.
                if (StringUtils.isEmpty(nickname)) {
                    ToasUtils.showToast(mContext, "请输入昵称");
                } else if (StringUtils.isEmpty(phoneString)) {
                    ToasUtils.showToast(mContext, "请输入手机号");
                } else if (phoneString.length() != 11) {
                    ToasUtils.showToast(mContext, "请输入正确的手机号");
                } else if (StringUtils.isEmpty(verify)) {
                    ToasUtils.showToast(mContext, "请输入验证码");
                } else if (!StringUtils.isEmpty(cordString) && !verify.equals(cordString)) {
                    ToasUtils.showToast(mContext, "验证码错误");
                } else if (StringUtils.isEmpty(pwd)) {
                    ToasUtils.showToast(mContext, "请输入密码");
                } else if (StringUtils.isEmpty(pwd2)) {
                    ToasUtils.showToast(mContext, "请输入确认密码");
                } else if (!pwd.equals(pwd2)) {
                    ToasUtils.showToast(mContext, "两次输入的密码不一致");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("phone", phoneString);
                    map.put("pwd", pwd);
                    map.put("code", verify);
                    map.put("name", nickname);
                    map.put("dv_id", PhoneUtil.getDeviceId());
                    // what 2 routes the reply to the handler's registration branch.
                    new JsonUtil(mContext).runPost(Constants.REGIETURL, handler, 2, map);
                }
                break;
            case R.id.login_ic:
                finshActivity();
                break;
        }
    }


    @Override
    public int setContentViews() {
        return R.layout.activity_regist;
    }

    /**
     * The shared title bar is hidden; this layout shows its own header through login_name and the
     * back icon.
     */
    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        bar.setVisibility(View.GONE);
    }

    /**
     * Cancels the countdown so it does not keep running after the screen is destroyed; the timer
     * exists from onCreate onward.
     */
    @Override
    protected void onDestroy() {
        myCountDownTimer.cancel();
        super.onDestroy();
    }
}
