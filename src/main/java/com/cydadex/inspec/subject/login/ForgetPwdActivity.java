/*
 * Resets a password through a two-step phone flow. One tap posts the phone number to request an
 * SMS code, and a second tap posts the phone, new password and code to the password-update
 * endpoint. Both posts go through JsonUtil to the shared handler, tagged 1 and 2 so the handler
 * can tell the replies apart. A successful code reply stores the returned code in cordString and
 * starts a 60-second countdown on the code button. A successful update reply closes the screen.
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
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.MyCountDownTimer;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 找回密码
 */
public class ForgetPwdActivity extends BaseActivity {

    private Context mContext;
    private MyCountDownTimer myCountDownTimer;
    /**
     * Code echoed back by the server's code reply. It stays "" until then, which turns off the
     * local code comparison in the submit branch.
     */
    private String cordString="";

    private EditText et_user,et_verify,et_pwd,et_pwd2;
    private Button btn_up;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        findView();
    }

    private void findView(){
        TextView login_regist= (TextView) findViewById(R.id.login_regist);
        btn_up= (Button) findViewById(R.id.btn_up);
        btn_up.setOnClickListener(this);
        TextView login_name= (TextView) findViewById(R.id.login_name);
        Button btn_getnote= (Button) findViewById(R.id.btn_getnote);
        ImageView login_ic= (ImageView) findViewById(R.id.login_ic);
        login_ic.setOnClickListener(this);
        login_ic.setBackground(getResources().getDrawable(R.mipmap.login_return));
        login_name.setText("找回密码");
        login_regist.setVisibility(View.INVISIBLE);

        et_user= (EditText) findViewById(R.id.et_user);
        et_verify= (EditText) findViewById(R.id.et_verify);
        et_pwd= (EditText) findViewById(R.id.et_pwd);
        et_pwd2= (EditText) findViewById(R.id.et_pwd2);

        // 60000 ms in total with 1000 ms ticks gives a 60-second countdown bound to the code
        // button. It is started only once the server accepts a code request.
        myCountDownTimer=new MyCountDownTimer(60000, 1000, btn_getnote);
        btn_getnote.setOnClickListener(this);

    }

    /**
     * Routes clicks from the code button, the back icon and the submit button, all registered in
     * findView.
     */
    @Override
    public void onClick(View view) {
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
                    // The same phone and type pair is sent by the quick-login screen's code
                    // request.
                    map.put("type","3");
                    // Tag 1 selects the code-reply branch of handler.
                    new JsonUtil(mContext).runPost(Constants.MSGCORDURL,handler,1,map);
                }
                break;
            case R.id.login_ic:
                finshActivity();
                break;
            // Checks run in order and stop at the first failure, so each tap shows at most one
            // toast. For example, an empty code together with mismatched passwords reports only
            // the missing code.
            case R.id.btn_up:
                phoneString=et_user.getText().toString();
                String verify=et_verify.getText().toString();
                String pwd=et_pwd.getText().toString();
                String pwd2=et_pwd2.getText().toString();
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
                else if((!StringUtils.isEmpty(cordString)&&!verify.equals(cordString))){
                    ToasUtils.showToast(mContext,"验证码错误");
                }
                else if(StringUtils.isEmpty(pwd))
                {
                    ToasUtils.showToast(mContext,"请输入密码");
                }
                else if(StringUtils.isEmpty(pwd2))
                {
                    ToasUtils.showToast(mContext,"请输入确认密码");
                }
                else if(!pwd.equals(pwd2))
                {
                    ToasUtils.showToast(mContext,"两次输入的密码不一致");
                }else{
                    HashMap <String , String> map =new HashMap<>();
                    map.put("phone",phoneString);
                    map.put("pwd",pwd);
                    map.put("code",verify);
                    // Tag 2 selects the update-reply branch of handler.
                    new JsonUtil(mContext).runPost(Constants.UPPWDURL,handler,2,map);
                }

                break;
		}
	}
        /**
         * Created as a field, so it already exists before onCreate runs. It reads msg.obj as a
         * JSON string and parses it with Gson.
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
                        // A status matching neither STATUS_OK nor STATUS_NO falls through with no
                        // feedback.
                        if(msgBean.status.equals(Constants.STATUS_OK)){
                            cordString=msgBean.code;
                            // Because the timer starts only here, a rejected request leaves the
                            // button free for another try.
                            myCountDownTimer.start();
                        }else if(msgBean.status.equals(Constants.STATUS_NO)){
                            ToasUtils.showToast(mContext,msgBean.msg);
                        }
                        break;
                    case 2:
                        String upString=(String)msg.obj;
                        JsonReceptionBean up_bean =gson.fromJson(upString,JsonReceptionBean.class);
                        if(up_bean.status.equals(Constants.STATUS_OK)){
                            ToasUtils.showToast(mContext,"修改成功");
                            // The screen closes only after the server confirms the change.
                            finshActivity();
                        }else if(up_bean.status.equals(Constants.STATUS_NO)){
                            ToasUtils.showToast(mContext,up_bean.msg);
                        }

                        break;
                }
            }
        };

    @Override
    public int setContentViews() {
        return R.layout.activity_forgetpwd;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        bar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the code button once the screen is gone.
        myCountDownTimer.cancel();
        super.onDestroy();
    }
}
