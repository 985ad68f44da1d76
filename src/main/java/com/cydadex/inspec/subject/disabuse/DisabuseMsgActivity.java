/*
 * Shows one question and its replies from the DisabuseMsg passed in the launching intent. It lets
 * the viewer post one more reply when the reply count and their stored identity allow it. getDate
 * fills the header views, builds the reply adapter and decides whether the reply bar is visible.
 * An OK post response clears the input, sends an ACTION_MAIN broadcast and closes the screen.
 */
package com.cydadex.inspec.subject.disabuse;

import android.content.Context;
import android.content.Intent;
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
import com.cydadex.inspec.subject.disabuse.adapter.QusetMsgAdapter;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspec.support.view.MyListView;
import com.cydadex.inspect.R;

import java.util.HashMap;

public class DisabuseMsgActivity extends BaseActivity {

    private Context mContext;
    private ImageView iv_samll1, isvip1,img_content;
    private TextView tv_name1, tv_data, tv_content1, heat,content;
    private View in_reply;
    private EditText ed_text;
    private TextView tv_reply;
    private MyListView listView;
    private QusetMsgAdapter adapter;
    /**
     * Both come from the intent extras in getDate. ask_id is compared with the stored user id to
     * decide whether this viewer may follow up.
     */
    private String q_id, ask_id;
    /**
     * Number of replies in the adapter. It is fixed in getDate and sent as the status value with a
     * new reply.
     */
    private int ListSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        getDate();
    }

    private void findView() {
        iv_samll1 = (ImageView) findViewById(R.id.iv_samll1);
        tv_name1 = (TextView) findViewById(R.id.tv_name1);
        isvip1 = (ImageView) findViewById(R.id.isvip1);
        tv_data = (TextView) findViewById(R.id.tv_data);
        img_content = (ImageView) findViewById(R.id.img_content);
        heat = (TextView) findViewById(R.id.heat);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        content = (TextView) findViewById(R.id.content);
        listView = (MyListView) findViewById(R.id.my_list);
        in_reply = findViewById(R.id.in_reply);
        ed_text = (EditText) findViewById(R.id.ed_text);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        // The activity acts as its own click listener through BaseActivity, whose onClick is
        // overridden below.
        tv_reply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reply:
                runPostup();
                break;

            default:
                break;
        }
    }

    private void runPostup() {
        String ed_textString = ed_text.getText().toString();
        if (StringUtils.isEmpty(ed_textString)) {
            ToasUtils.showToast(mContext, "请输入内容");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("q_id", q_id);
            map.put("parentid", q_id);
            map.put("content", ed_textString);
            // status is the reply count as a string; for example, one existing reply sends "1".
            // The count is not refreshed after posting, because a success closes the screen.
            map.put("status", ListSize + "");
            JsonLoginUtils json = new JsonLoginUtils(mContext);
            json.runPost(Constants.EXPERTQUESTION_URL, handler, 2, map);
        }

    }

    @Override
    public int setContentViews() {
        return R.layout.activity_quest_msg;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("问题详情");
    }

    public void getDate() {
        // The extras must hold ask_id, q_id and a Serializable DisabuseMsg under "bean". A missing
        // bundle or bean throws a NullPointerException here.
        Bundle bundle = this.getIntent().getExtras();
        ask_id = bundle.getString("ask_id");
        q_id = bundle.getString("q_id");
        DisabuseMsg bean = (DisabuseMsg) bundle.getSerializable("bean");

        DisabuseMsg.Data.Question question = bean.data.question;
        ImageOptionsUtils.setSamll(question.ask_photo, iv_samll1);
        ImageOptionsUtils.setImageVisb(question.res_url,img_content);
        if (isVip(question.ask_vip)) {
            isvip1.setVisibility(View.VISIBLE);
        } else {
            isvip1.setVisibility(View.INVISIBLE);
        }
        tv_name1.setText(question.ask_name);
        tv_data.setText(question.ask_time);
        tv_content1.setText(question.title);
        content.setText(question.content);

        adapter = new QusetMsgAdapter(mContext, bean.data.reply, isVip(question.ask_vip));
        // The reply bar depends on the reply count and the identity. With 0 replies, only identity
        // "0" sees it. With 1 reply, only a non-"0" user whose userid equals ask_id sees it. With
        // 2 replies, identity "0" sees it again. With 3 or more, it is hidden for everyone.
        ListSize = adapter.getListSize();
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mContext);
        // Unset values fall back to an empty string, so the equals calls below never throw. An
        // unset identity is treated like any other non-"0" one.
        String identity = sp.getStringParam(Constants.IDENTITY, "");
        String userid = sp.getStringParam(Constants.USERID, "");
        if (ListSize == 0) {
            if (identity.equals("0")) {
                in_reply.setVisibility(View.VISIBLE);
            } else {
                in_reply.setVisibility(View.GONE);
            }
        } else if (ListSize == 1) {// 1身份用户，可以再次回复
            if (identity.equals("0")) {
                in_reply.setVisibility(View.GONE);
            } else {// 判断用户和问题提问者是否同一人
                if (userid.equals(ask_id)) {
                    in_reply.setVisibility(View.VISIBLE);
                } else {
                    in_reply.setVisibility(View.GONE);
                }
            }
        } else if (ListSize == 2) {// 2专家再次回复
            if (identity.equals("0")) {
                in_reply.setVisibility(View.VISIBLE);
            } else {
                in_reply.setVisibility(View.GONE);
            }
        } else {
            in_reply.setVisibility(View.GONE);
        }
        listView.setAdapter(adapter);
    }

    private boolean isVip(String isvip) {
        // Only the exact string "1" counts as VIP. A null ask_vip throws, because equals is called
        // on it.
        boolean boo = false;
        if (isvip.equals("1")) {
            boo = true;
        }
        return boo;
    }

    /**
     * The handler is created as a field initializer during activity construction, so it binds to
     * the main Looper. Only what 0 and what 2 are acted on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;

                case 2:
                    Gson gson1 = new Gson();
                    String jsonmsg1 = (String) msg.obj;
                    JsonReceptionBean beans1 = gson1.fromJson(jsonmsg1,
                            JsonReceptionBean.class);
                    if (beans1.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "回复成功");
                        ed_text.setText("");
                        // A bare ACTION_MAIN broadcast with no extras goes out before the screen
                        // finishes, so receivers registered for that action get it.
                        Intent myIntent = new Intent(Intent.ACTION_MAIN);
                        mContext.sendBroadcast(myIntent);
                        finshActivity();
                    } else if (beans1.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, beans1.msg);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
