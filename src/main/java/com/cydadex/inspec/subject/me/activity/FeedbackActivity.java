/*
 * Feedback form with a contact field and a content field. On submit, both are checked and, if
 * valid, posted to FEEDBOOK_URL via JsonUtil, with the reply routed back to handle as what 1. A
 * STATUS_OK reply shows a toast and closes the screen, any other status shows the server's msg,
 * and what 0 shows the network-error string.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspect.R;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {


    private Context mContext;
    /**
     * Both inputs are held as TextView, which is enough because only their text is read.
     */
    private TextView ed_con, ed_photo;
    private Button btn_up;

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
                    // Any non-OK status falls into the else branch and shows bean.msg.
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
        ed_con = (TextView) findViewById(R.id.ed_con);
        ed_photo = (TextView) findViewById(R.id.ed_photo);
        btn_up = (Button) findViewById(R.id.btn_up);
        // btn_up is the only view wired to onClick.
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


    private void runPostUp() {
        String ed_photoString = ed_photo.getText().toString();
        String ed_conString = ed_con.getText().toString();
        // Contact is checked first, then content, then its length. For example, an empty contact
        // with short content reports only the contact.
        if (StringUtils.isEmpty(ed_photoString)) {
            ToasUtils.showToast(mContext, "请输入联系方式");
        } else if (StringUtils.isEmpty(ed_conString)) {
            ToasUtils.showToast(mContext, "请输入反馈内容");
        } else if (ed_conString.length() < 20) {
            ToasUtils.showToast(mContext, "反馈内容最少输入20个字");
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The ed_photo text is sent under the key contact.
            map.put("contact", ed_photoString);
            map.put("content", ed_conString);
            new JsonUtil(mContext).runPost(Constants.FEEDBOOK_URL, handle, 1, map);
        }
    }


    @Override
    public int setContentViews() {
        return R.layout.activity_feedback;
    }

    /**
     * Sets only the title; the bar stays visible.
     */
    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("意见反馈");
    }
}
