/*
 * Shows the signed-in user's profile header and VIP expiry from stored preferences, then lists
 * purchase options fetched from the server. findView fills the header, builds an empty adapter and
 * calls getNum, and the Handler appends the parsed options to the adapter on success. Selecting an
 * option passes it to PayActivity. A result code of 11 coming back closes this screen through
 * finshActivityResult.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.me.adapter.OpenVipAdapter;
import com.cydadex.inspec.subject.me.adapter.PayMonryListener;
import com.cydadex.inspec.subject.me.bean.PayMonryBean;
import com.cydadex.inspec.subject.payment.PayActivity;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspec.support.view.ImageViewPlus;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * vip开通页面
 */

public class OpenVipActivity extends BaseActivity{
    private Context mContext;
    private OpenVipAdapter adapter;
    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        findView();
    }

    private void findView() {
        SharedPreferencesUtils sp=new SharedPreferencesUtils(mContext);
        ImageViewPlus image_view= (ImageViewPlus) findViewById(R.id.image_view);
        TextView tv_name= (TextView) findViewById(R.id.tv_name);
        TextView tv_isvip= (TextView) findViewById(R.id.isvip);
        // The expiry line is written only when the stored VIP flag is true; otherwise the layout's
        // own text stays.
        if(sp.getBooParam(Constants.ISVIP,false)){
            tv_isvip.setText("有效期至："+sp.getStringParam(Constants.VIPDATE,""));
        }

        String photo=sp.getStringParam(Constants.PHOTO,"");
        tv_name.setText(sp.getStringParam(Constants.NAME,""));
        // Name and avatar come from values saved in preferences, which PersonalActivity updates
        // after an edit or upload.
        ImageOptionsUtils.setSamll(photo,image_view);

        ArrayList<PayMonryBean.PayData> array = new ArrayList<PayMonryBean.PayData>();
        adapter = new OpenVipAdapter(mContext,array);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The tapped option object is passed whole under the key "bean", so PayActivity receives
        // it in serialized form.
        adapter.setOnItemSelectClickListener(new PayMonryListener() {
            @Override
            public void onSelectClick(PayMonryBean.PayData type) {
                Bundle b=new Bundle();
                b.putSerializable("bean",type);
                openActivity(PayActivity.class,b);
            }
        });

        getNum();
    }

    private void getNum() {
        HashMap<String, String> map = new HashMap<>();
        // The request sends a single fixed "rType" value; what code 2 routes the reply to case 2
        // of the handler.
        map.put("rType", "3");
        JsonLoginUtils utils = new JsonLoginUtils(mContext);
        utils.runPost(Constants.RECHARGE_URL, handler, 2, map);

    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;
                case 2:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;

                    PayMonryBean bean = gson.fromJson(json, PayMonryBean.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {

                        List<PayMonryBean.PayData> list=bean.data;
                        // addDatas appends to the rows already shown; getNum is called only from
                        // findView, so the list is loaded once per creation.
                        adapter.addDatas(list);
                    } else{
                        // Any status other than OK shows the server's message.
                        ToasUtils.showToast(mContext, bean.msg);

                    }

                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_openvip;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("VIP会员");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch is on resultCode, not requestCode, so any returning activity that sets 11
        // closes this screen.
        switch (resultCode) {
            case 11:
                finshActivityResult();
                break;
        }

    }
}
