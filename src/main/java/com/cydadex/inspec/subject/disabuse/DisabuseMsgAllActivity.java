/*
 * Shows a question with a paged, pull-to-refresh list of all its replies and a box for posting
 * another reply. getDate fills the header from the DisabuseMsg extra and seeds both the adapter
 * and the startNum/showNum paging cursor. onRefresh resets startNum to "00" and onLoadMore keeps
 * it; both call runPostAll. A what 1 result replaces the list when startNum is "00", appends
 * otherwise, and then adopts the server's cursor. A successful reply post (what 2) clears the
 * input and refreshes.
 */
package com.cydadex.inspec.subject.disabuse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.disabuse.adapter.DisabuseMsgAllAdapter;
import com.cydadex.inspec.subject.disabuse.bean.DisabuseMsg;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspec.support.view.recycler.PullLoadMoreRecyclerView;
import com.cydadex.inspect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisabuseMsgAllActivity extends BaseActivity implements PullLoadMoreRecyclerView.PullLoadMoreListener{

    private Context mContext;
    private ImageView iv_samll1,isvip1,img_content;
    private TextView tv_name1,tv_data,tv_content1,heat,content;
    private EditText ed_text;
    private TextView tv_reply;

    /**
     * Paging cursor sent with every list request. "00" marks a refresh and is compared as a
     * string, so "0" would not count as one.
     */
    private String startNum = "00",showNum = "10";
    /**
     * These stay empty until getDate reads them from the intent.
     */
    private String q_id = "",query_type = "";
    private PullLoadMoreRecyclerView mRecyclerView;
    private DisabuseMsgAllAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        findView();
        // setRecyclerView must run before getDate, which hands the intent's replies to the adapter
        // created there.
        setRecyclerView();
        getDate();
    }

    private void findView() {
        iv_samll1 = (ImageView) findViewById(R.id.iv_samll1);
        tv_name1 = (TextView)findViewById(R.id.tv_name1);
        isvip1 = (ImageView) findViewById(R.id.isvip1);
        tv_data = (TextView)findViewById(R.id.tv_data);
        img_content = (ImageView) findViewById(R.id.img_content);
        heat = (TextView)findViewById(R.id.heat);
        tv_content1 = (TextView)findViewById(R.id.tv_content1);
        content = (TextView)findViewById(R.id.content);
        ed_text = (EditText) findViewById(R.id.ed_text);
        tv_reply = (TextView)findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_reply:
                runPostup();
                break;
            default:
                break;
        }
    }


    private void runPostup(){
        String ed_textString = ed_text.getText().toString();
        if(StringUtils.isEmpty(ed_textString)){
            ToasUtils.showToast(mContext,"请输入内容");
        }else{
            HashMap<String,String> map=new HashMap<String,String>();
            // Replies go to REPLYMUTUAL_URL without a status field, unlike the single-question
            // screen. Success triggers a refresh rather than closing the screen.
            map.put("q_id", q_id);
            map.put("parentid", q_id);
            map.put("content", ed_textString);
            JsonLoginUtils json=new JsonLoginUtils(mContext);
            json.runPost(Constants.REPLYMUTUAL_URL, handler, 2, map);
        }

    }
    /**
     * 初始化，绑定Adapter
     */
    private void setRecyclerView() {
        // The adapter starts on an empty list, and getDate fills it right after.
        List<DisabuseMsg.Data.Reply> list = new ArrayList<DisabuseMsg.Data.Reply>();
        mRecyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.id_recyclerview);
        adapter = new DisabuseMsgAllAdapter(mContext,list);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh and push-to-load-more are both enabled. They reach onRefresh and
        // onLoadMore through the listener set below.
        mRecyclerView.setPullRefreshEnable(true);
        //设置是否可以加载更多
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewBackgroundColor(getResources().getColor(R.color.light_yellow));
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(this);
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_quest_msg_all;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("问题详情");
    }

    public void getDate(){
        Bundle bundle=this.getIntent().getExtras();
        q_id=bundle.getString("q_id");
        query_type=bundle.getString("query_type");
        DisabuseMsg bean=(DisabuseMsg) bundle.getSerializable("bean");

        DisabuseMsg.Data.Question question = bean.data.question;
        ImageOptionsUtils.setSamll(question.ask_photo,iv_samll1);
        ImageOptionsUtils.setImageVisb(question.res_url,img_content);
        if(isVip(question.ask_vip)){
            isvip1.setVisibility(View.VISIBLE);
        }else{
            isvip1.setVisibility(View.INVISIBLE);
        }
        tv_name1.setText(question.ask_name);
        tv_data.setText(question.classify+"  "+ question.ask_time);
        tv_content1.setText(question.title);
        content.setText(question.content);

        // The cursor comes from the passed bean, so the first onLoadMore carries the bean's
        // startNum. If that value is "00", the response replaces the list instead of appending.
        startNum = bean.startNum;
        showNum = bean.showNum;
        adapter.updateData(bean.data.reply);
        heat.setText(bean.data.question.see_num + getString(R.string.see_num));
    }

    private boolean isVip(String isvip){
        boolean boo = false;
        if(isvip.equals("1")){
            boo = true;
        }
        return boo;
    }

    private Handler handler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, including failures and unknown codes, first ends the refresh or
            // load-more spinner, so the spinner stops once any response arrives.
            mRecyclerView.setPullLoadMoreCompleted();
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;

                case 1:
                    Gson gson = new Gson();
                    String jsonmsg = (String) msg.obj;
                    DisabuseMsg disabuseBean = gson.fromJson(jsonmsg, DisabuseMsg.class);
                    if (disabuseBean.status.equals(Constants.STATUS_OK)){
                        // An empty page changes nothing, not even the cursor. On a refresh the old
                        // rows stay, and repeated load-more on the last page resends the same
                        // startNum.
                        if (disabuseBean.data.reply.size() != 0){ // 不等于0
                            if (startNum.equals("00")){//刷新
                                adapter.updateData(disabuseBean.data.reply);
                            }else {//加载更多
                                adapter.addDatas(disabuseBean.data.reply);
                            }
                            // The server's startNum and showNum become the cursor for the next
                            // runPostAll. For example, after a refresh the next onLoadMore sends
                            // whatever startNum this response held.
                            startNum = disabuseBean.startNum;
                            showNum = disabuseBean.showNum;
                        }
                    }else if(disabuseBean.status.equals(Constants.STATUS_NO)){
                        ToasUtils.showToast(mContext, disabuseBean.msg);
                    }
                    break;
                case 2:
                    Gson gson1 = new Gson();
                    String jsonmsg1 = (String) msg.obj;
                    JsonReceptionBean beans1 = gson1.fromJson(jsonmsg1, JsonReceptionBean.class);
                    if (beans1.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "回复成功");
                        ed_text.setText("");
                        // onRefresh resets the cursor to "00", so the reloaded first page replaces
                        // the list.
                        onRefresh();
                    }else if(beans1.status.equals(Constants.STATUS_NO)){
                        ToasUtils.showToast(mContext, beans1.msg);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The list request always goes to weQUSETMSGURL and passes query_type as a parameter, whereas
     * DisabuseHttp picks the URL by it. Responses arrive as what 1.
     */
    private void runPostAll(){
        HashMap<String,String> map=new HashMap<String,String>();
        map.put("q_id", q_id);
        map.put("query_type", query_type);
        map.put("startNum", startNum);
        map.put("showNum", showNum);
        JsonLoginUtils json=new JsonLoginUtils(mContext);
        json.runPost(Constants.weQUSETMSGURL, handler, 1, map);
    }

    @Override
    public void onRefresh() {
        startNum = "00";
        runPostAll();
    }

    @Override
    public void onLoadMore() {
        // The current cursor is kept, so the what 1 branch appends the next page.
        runPostAll();
    }


}
