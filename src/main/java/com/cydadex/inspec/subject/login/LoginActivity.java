/*
 * Signs a user in with a phone number and password, and links to the reset, quick-login and
 * registration screens. login checks both fields, then posts them with the device id from
 * PhoneUtil to the password-login endpoint through JsonUtil, tagged 1. The shared handler parses
 * the reply with Gson, saves the returned user data through SaveLogin on success and ends the
 * screen with a result.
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
import com.cydadex.inspec.subject.login.bean.LoginUserBean;
import com.cydadex.inspec.subject.login.utils.SaveLogin;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity {

    private Context mContext;

    private EditText et_usetname, et_pwd;
    private Button btn_login;
    private TextView forget,phone_login, login_regist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
    }

    private void findView() {
        forget = (TextView) findViewById(R.id.tv_forget);
        phone_login = (TextView) findViewById(R.id.phone_login);
        login_regist= (TextView) findViewById(R.id.login_regist);
        ImageView login_ic = (ImageView) findViewById(R.id.login_ic);
        login_ic.setOnClickListener(this);

        et_usetname = (EditText) findViewById(R.id.et_user);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        forget.setOnClickListener(this);
        phone_login.setOnClickListener(this);
        login_regist.setOnClickListener(this);
        btn_login.setOnClickListener(this);

    }

    /**
     * Quick login replaces this screen, since it opens and then finishes. Reset and registration
     * open on top of it, so going back returns here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget:
                openActivity(ForgetPwdActivity.class);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.phone_login:
                openActivity(PhoneLogingActivity .class);
                finshActivity();
                break;
            case R.id.login_ic:
                finshActivity();
                break;
            case R.id.login_regist:
                openActivity(RegietActivity.class);

                break;
           
		}
	}

    /**
     * Nothing is sent if either field is empty. Only emptiness is checked here; there is no
     * 11-character length rule as on the other two screens.
     */
    public void login(){
        // 创建要传递的参数
        HashMap<String, String> params = new HashMap<String, String>();

        String user=et_usetname.getText().toString();
        String pwd=et_pwd.getText().toString();
        if(StringUtils.isEmpty(user)){
            ToasUtils.showToast(mContext,"手机号不能为空");
        }
        else if(StringUtils.isEmpty(pwd)){
            ToasUtils.showToast(mContext,"密码不能为空");
        }else{

            params.put("phone",user);
            params.put("pwd",pwd);
            params.put("dv_id", PhoneUtil.getDeviceId());
            new JsonUtil(mContext).runPost(Constants.PWDURL,handler,1,params);

        }
    }

    /**
     * Replies are told apart by msg.what: 1 is the reply to login's post, and 0 has its own
     * branch.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage (Message msg){
            super.handleMessage(msg);
            Gson gson = new Gson();
            switch (msg.what){
                // No post in this screen uses tag 0. This branch shows the network-error string
                // resource.
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 1:
                    String userString=(String)msg.obj;
                    LoginUserBean userBean=gson.fromJson(userString,LoginUserBean.class);
                    if(userBean.status.equals(Constants.STATUS_OK)){
                        // On STATUS_OK, the data field is saved first, then the success toast
                        // shows and the screen finishes with a result. A STATUS_NO reply shows the
                        // server's msg and keeps the screen open.
                        SaveLogin.Savelogin(mContext, userBean.data);
                        ToasUtils.showToast(mContext,"登录成功");
                        finshActivityResult();
                    }else if(userBean.status.equals(Constants.STATUS_NO)){
                        ToasUtils.showToast(mContext,userBean.msg);
                    }
                    break;
            }
        }
    };

    @Override
    public int setContentViews() {
        return R.layout.activity_login;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        // Hides the title bar the base activity passes in.
        bar.setVisibility(View.GONE);
    }
}
