/*
 * Lets the user write a question (title, content of at least 20 characters, a category picked from
 * a grid and an optional picture) and post it after a pay confirmation. When the activity is
 * created, findView binds the views and requests the category list, and getNum requests the fee;
 * both replies reach `handler`, which fills the grid and the fee text. Tapping the image registers
 * `apphandler` with MyApplication before opening the chooser, and its result sets ImgPath.
 * Submitting runs upQuest's checks, then builds upMap and posts it, with the picture if there is
 * one; the result comes back to `handler` as what 2.
 */
package com.cydadex.inspec.subject.system.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.quest.OnItemQuestListener;
import com.cydadex.inspec.subject.quest.adapter.QusetTypeAdapter;
import com.cydadex.inspec.subject.quest.bean.QuestMoneyBean;
import com.cydadex.inspec.subject.quest.bean.QuestType;
import com.cydadex.inspec.subject.system.MyApplication;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.FileSizeUtils;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.http.JsonUtil;
import com.cydadex.inspec.support.view.MyGridView;
import com.cydadex.inspec.support.view.paypop.OnPayPopListener;
import com.cydadex.inspec.support.view.paypop.PayPop;
import com.cydadex.inspect.R;

import java.io.File;
import java.util.HashMap;

/**
 * Describe:提问  Fragment
 */

public class QuestionFragment extends Fragment implements View.OnClickListener {
    private View view;
    private EditText title, con;
    private Button btn_up;
    private MyGridView gridview;
    private Context mContext;
    private ImageView imgs;
    private TextView tv_monry;//收费文本
    //是否收费
    private boolean isMoney = false;
    /**
     * Stays empty until the case 3 reply sets it from pay_amount; it is the amount that
     * PayPop.showpop is given.
     */
    private String money = "";//代表的是金额
    //adapter对象
    private QusetTypeAdapter adapter;
    /**
     * Dispatches replies by what code: 1 is the category list from findView, 2 is the submit
     * result from upQuest, 3 is the fee from getNum. Each JSON string is parsed with Gson, and a
     * status that is neither STATUS_OK nor STATUS_NO does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson;
            String json;
            switch (msg.what) {
                case 1:
                    //map获取所有分类
                    gson = new Gson();
                    json = (String) msg.obj;
                    QuestType bean = gson.fromJson(json, QuestType.class);
                    if (bean.status.equals(Constants.STATUS_OK)) {
                        //设置适配器
                        adapter = new QusetTypeAdapter(mContext, (Activity) mContext, bean.data);
                        adapter.setOnItemSelectClickListener(new OnItemQuest());
                        gridview.setAdapter(adapter);
                    } else if (bean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, bean.msg);
                    }

                    break;
                case 2:
                    //map提交问题
                    gson = new Gson();
                    json = (String) msg.obj;
                    JsonReceptionBean jsonbean = gson.fromJson(json, JsonReceptionBean.class);
                    if (jsonbean.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "提交问题成功");
                    } else if (jsonbean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, jsonbean.msg);
                    }

                    break;
                case 3:
                    //获取提问需支付的金额
                    gson = new Gson();
                    json = (String) msg.obj;
                    QuestMoneyBean moneybean = gson.fromJson(json, QuestMoneyBean.class);
                    if (moneybean.status.equals(Constants.STATUS_OK)) {
                        money = moneybean.data.pay_amount;
                        tv_monry.setText("平台提问每次需支付" + money + "问豆");

                    } else if (moneybean.status.equals(Constants.STATUS_NO)) {
                        ToasUtils.showToast(mContext, moneybean.msg);
                    }

                    break;
            }
        }
    };
    //选择检测的分类
    private String cord = "";
    // 图片的路径
    private String ImgPath = "";
    /**
     * Kept as a field so the payconfirm callback posts the map built in the same upQuest call.
     */
    private HashMap<String, String> upMap;
    /**
     * Gets the picked image via MyApplication, where onClick registers this handler before opening
     * the chooser. With no Intent or no URI in it, the picture is read from PhoneUtil.path.
     */
    private Handler apphandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent data = (Intent) msg.obj;
            if (data != null && data.getData() != null) {
                // 得到图片的全路径
                Uri uri = data.getData();

                // A file URI gives its path directly; a content URI is resolved through the
                // MediaStore DATA column. Any other scheme leaves ImgPath as it was.
                if (uri.toString().startsWith("file://")) {
                    ImgPath = uri.getPath();
                } else if (uri.toString().startsWith("content://")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor actualimagecursor = mContext.getContentResolver()
                            .query(uri, proj, null, null, null);
                    // With no cursor, row or path column, ImgPath and the preview stay as they
                    // were.
                    if (actualimagecursor == null) {
                        return;
                    }
                    if (!actualimagecursor.moveToFirst() || actualimagecursor.getColumnIndex(proj[0]) < 0) {
                        actualimagecursor.close();
                        return;
                    }
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndex(proj[0]);
                    String img_path = actualimagecursor
                            .getString(actual_image_column_index);
                    actualimagecursor.close();


                    ImgPath = img_path;
                }
            } else {
                ImgPath = PhoneUtil.path;
            }
            // A size above 5 (the toast gives the limit as 5M) clears ImgPath, so no picture is
            // uploaded; otherwise the file is decoded and shown as the image view's background.
            if (FileSizeUtils.getFileSize(ImgPath) > 5) {
                ToasUtils.showToast(mContext, "图片大小不能超过5M");
                ImgPath = "";
            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(ImgPath);
                Drawable drawable = new BitmapDrawable(bitmap);
                imgs.setBackgroundDrawable(drawable);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quest_up, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before findView, because the request helpers are built with mContext.
        mContext = getActivity();

        findView();
        //是否收费 开启
        isMoney = true;
        // The reply fills tv_monry, which findView has already bound.
        getNum();//设置收费
    }


    private void findView() {
        title = (EditText) view.findViewById(R.id.ed_title);
        con = (EditText) view.findViewById(R.id.ed_con);
        btn_up = (Button) view.findViewById(R.id.btn_up);
        gridview = (MyGridView) view.findViewById(R.id.gridview);
        imgs = (ImageView) view.findViewById(R.id.img);
        imgs.setOnClickListener(this);
        tv_monry = (TextView) view.findViewById(R.id.tv_money);
        btn_up.setOnClickListener(this);


        //map获取所有分类
        HashMap<String, String> map = new HashMap<String, String>();
        JsonUtil jsonUtil = new JsonUtil(mContext);
        jsonUtil.runPost(Constants.QUSETTYPEURL2, handler, 1, map);

    }

    /**
     * 金币请求
     */
    public void getNum() {
        HashMap<String, String> map = new HashMap<>();
        // Unlike the category request, this one goes through JsonLoginUtils; the reply is what 3.
        JsonLoginUtils jsonUtil = new JsonLoginUtils(mContext);
        jsonUtil.runPost(Constants.QUSET_MONEYURL, handler, 3, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up:
                //提交问题
                upQuest();

                break;
            case R.id.img:
                // 设置图片
                // 设置回调
                MyApplication app = (MyApplication) getActivity().getApplication();
                app.setHandler(apphandler);
                PhoneUtil.chooseImage(mContext);
                break;
        }
    }

    /**
     * 上传问题
     */
    private void upQuest() {
        //获取控件的值
        String ti = title.getText().toString();
        String co = con.getText().toString();
        // The checks run in order, and the first one that fails shows its toast and stops the
        // submit. Example: with a category and title set and content of 19 characters, only the
        // "at least 20 characters" toast appears and nothing is sent.
        if (StringUtils.isEmpty(cord)) {
            ToasUtils.showToast(mContext, "请选择问题类型");
        } else if (StringUtils.isEmpty(ti)) {
            ToasUtils.showToast(mContext, "请输入标题");
        } else if (StringUtils.isEmpty(co)) {
            ToasUtils.showToast(mContext, "请输入内容");
        } else if (co.length() < 20) {
            ToasUtils.showToast(mContext, "内容最少输入20个字");
        } else {
            //请求后台。网络
            //封装
            upMap = new HashMap<>();
            upMap.put("ask_title", ti);
            upMap.put("ask_content", co);
            upMap.put("classify", cord);
            if (!isMoney) {

                JsonLoginUtils jsonUtil = new JsonLoginUtils(mContext);
                // A null file is passed when no picture was chosen.
                jsonUtil.runImagePost(Constants.QUSET_UPURL, handler, 2, upMap, StringUtils.isEmpty(ImgPath)?null:new File(ImgPath));
            } else {
                PayPop pop = new PayPop(getActivity());
                // The post to QUSET_UPURL2 runs only when the user confirms in the pop; if they
                // never confirm, nothing is sent.
                pop.setOnpayListener(new OnPayPopListener() {
                    @Override
                    public void payconfirm() {
                        //是否支付后
                        JsonLoginUtils jsonUtil = new JsonLoginUtils(mContext);
                        jsonUtil.runImagePost(Constants.QUSET_UPURL2, handler, 2, upMap, StringUtils.isEmpty(ImgPath)?null:new File(ImgPath));

                    }
                });
                pop.showpop("平台答疑", money);
            }

        }
    }

    /**
     * Registered on the adapter by the case 1 handler code; each selection overwrites cord.
     */
    public class OnItemQuest implements OnItemQuestListener {

        @Override
        public void onSelectClick(QuestType.Type mType) {
            //选中的值放进来
            cord = mType.classify;
        }
    }
}
