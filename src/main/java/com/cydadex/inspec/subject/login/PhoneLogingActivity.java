/*
 * Signs a user in with a phone number and an SMS code instead of a password. The code button posts
 * the phone number to the code endpoint, tagged 1; a successful reply stores the returned code in
 * cordString and starts a 60-second countdown on the button. The login button posts the phone,
 * code and device id to the code-login endpoint, tagged 2; a successful reply saves the user data
 * through SaveLogin and finishes with a result. Links switch to password login, replacing this
 * screen, or open registration on top of it.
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
import com.cydadex.inspec.subject.login.bean.MsgCordBean;
import com.cydadex.inspec.subject.login.utils.SaveLogin;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.MyCountDownTimer;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 手机快捷登录
 */
public class PhoneLogingActivity extends BaseActivity {

    private Context mContext;
    private MyCountDownTimer myCountDownTimer;

    /**
     * Holds the code returned by the code reply. Unlike the reset screen, which starts with "", it
     * is not assigned before that reply arrives.
     */
    private String cordString;
    /**
     * Here et_pwd holds the SMS code, not a password.
     */
    private EditText et_user,et_pwd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        findView();
    }

    private void findView(){
        TextView login_name= (TextView) findViewById(R.id.login_name);
        TextView tv_login= (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        Button btn_getnote= (Button) findViewById(R.id.btn_getnote);
        TextView view= (TextView) findViewById(R.id.login_regist);
        view.setOnClickListener(this);
        ImageView login_ic= (ImageView) findViewById(R.id.login_ic);
        login_ic.setOnClickListener(this);
        login_name.setText("手机快捷登录");
        Button btn_login= (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        et_user= (EditText) findViewById(R.id.et_user);
        et_pwd = (EditText) findViewById(R.id.et_pwd);

        // 60000 ms with 1000 ms ticks gives a 60-second countdown on btn_getnote. It is started
        // only after an accepted code request.
        myCountDownTimer=new MyCountDownTimer(60000, 1000, btn_getnote);
        btn_getnote.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Shared by both validating branches, each of which reads the field afresh.
        String phoneString="";
        switch (view.getId()) {
            case R.id.btn_getnote:
                phoneString=et_user.getText().toString();
                if(StringUtils.isEmpty(phoneString))
                {
                    ToasUtils.showToast(mContext,"请输入手机号");
                }
                else if(phoneString.length()!=11){
                    ToasUtils.showToast(mContext,"请输入正确的手机号");
                }else{
                    HashMap <String , String> map =new HashMap<>();
                    map.put("phone",phoneString);
                    // This is the same phone and type "3" pair that the reset screen sends.
                    map.put("type","3");
                    new JsonUtil(mContext).runPost(Constants.MSGCORDURL,handler,1,map);
                }
                break;
            case R.id.login_ic:
                finshActivity();
                break;
            case R.id.login_regist:
                openActivity(RegietActivity.class);
                break;
            // Opens password login and finishes this screen, so the two screens swap rather than
            // stack.
            case R.id.tv_login:
                openActivity(LoginActivity.class);
                finshActivity();
                break;
            case R.id.btn_login:
                String verify=et_pwd.getText().toString();
                phoneString=et_user.getText().toString();
                if(StringUtils.isEmpty(phoneString))
                {
                    ToasUtils.showToast(mContext,"请输入手机号");
                }
                else if(phoneString.length()!=11){
                    ToasUtils.showToast(mContext,"请输入正确的手机号");
                }
                else if(StringUtils.isEmpty(verify))
                {
                    ToasUtils.showToast(mContext,"请输入验证码");
                }
                else if(!StringUtils.isEmpty(cordString)&&!verify.equals(cordString)){
                    ToasUtils.showToast(mContext,"验证码错误");
                }
                else{
                    HashMap <String , String> params =new HashMap<>();
                    params.put("phone",phoneString);
                    params.put("code",verify);
                    // The device id travels with the code-login request, as it does with password
                    // login.
                    params.put("dv_id", PhoneUtil.getDeviceId());
                    new JsonUtil(mContext).runPost(Constants.CODE_LOGINURL,handler,2,params);
                }
                break;
		}
	}
        /**
         * Tags 1 and 2 match the two runPost calls above, and msg.obj is cast to the raw JSON
         * string before Gson parses it. There is no tag 0 branch here.
         */
        private Handler handler =new Handler(){
            @Override
            public void handleMessage (Message msg){
                super.handleMessage(msg);
                Gson gson = new Gson();
                switch (msg.what){
                    case 1:
                        String userString=(String)msg.obj;
                        MsgCordBean msgBean =gson.fromJson(userString,MsgCordBean.class);
                        if(msgBean.status.equals(Constants.STATUS_OK)){
                            cordString=msgBean.code;
                            // The timer starts only on STATUS_OK. A STATUS_NO reply shows the
                            // server's msg and leaves the button usable.
                            myCountDownTimer.start();
                        }else if(msgBean.status.equals(Constants.STATUS_NO)){
                            ToasUtils.showToast(mContext,msgBean.msg);
                        }
                        break;
                    case 2:
                        String loginString=(String)msg.obj;
                        LoginUserBean loginBean=gson.fromJson(loginString,LoginUserBean.class);
                        // A status matching neither constant produces no feedback.
                        if(loginBean.status.equals(Constants.STATUS_OK)){
                            // The returned data is saved before the success toast and the result
                            // finish, in the same order as on the password screen.
                            SaveLogin.Savelogin(mContext, loginBean.data);
                            ToasUtils.showToast(mContext,"登录成功");
                            finshActivityResult();
                        }else if(loginBean.status.equals(Constants.STATUS_NO)){
                            ToasUtils.showToast(mContext,loginBean.msg);
                        }

                }
            }
        };

    @Override
    public int setContentViews() {
        return R.layout.activity_phonelogin;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer ticks against the button after the screen ends.
        myCountDownTimer.cancel();
        super.onDestroy();
    }
}
