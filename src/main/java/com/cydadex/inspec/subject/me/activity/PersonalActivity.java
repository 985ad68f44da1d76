/*
 * Lets the user view and edit profile details (name, role, department, area and email) and upload
 * an avatar. onCreate loads the current profile and prepares the role popup; click handlers open
 * the role popup, the area picker or the image chooser, or submit the form. One Handler dispatches
 * three replies: the profile load fills the fields and the dutyCord/siteCord codes, the avatar
 * upload stores the returned photo in preferences, and the submit reply saves the name and
 * finishes the screen. dutyCord and siteCord hold codes rather than display text, and they are
 * what the submit sends.
 */
package com.cydadex.inspec.subject.me.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.me.bean.PersonalBean;
import com.cydadex.inspec.subject.me.bean.UpPohtoBean;
import com.cydadex.inspec.subject.me.utils.AddressPickerView;
import com.cydadex.inspec.support.base.BaseActivity;
import com.cydadex.inspec.support.base.JsonReceptionBean;
import com.cydadex.inspec.support.utils.FileSizeUtils;
import com.cydadex.inspec.support.utils.PhoneUtil;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;
import com.cydadex.inspec.support.utils.StringUtils;
import com.cydadex.inspec.support.utils.ToasUtils;
import com.cydadex.inspec.support.utils.http.JsonLoginUtils;
import com.cydadex.inspec.support.utils.imageutil.ImageOptionsUtils;
import com.cydadex.inspect.R;

import java.io.File;
import java.util.HashMap;

/**
 * 个人信息资料完善
 */
public class PersonalActivity extends BaseActivity {

    private Context mContext;
    private EditText ed_name, ed_firm, ed_email;
    private TextView tv_status, tv_site;
    private ImageView btn_set;
    private ImageView img_samll;
    private String imgPath;

    /**
     * Role code sent as "identity"; it is set from the loaded profile or from the role popup, and
     * stays null until one of those happens.
     */
    private String dutyCord;
    /**
     * The deepest code chosen in the address picker, submitted as "areacode".
     */
    String siteCord = "";

    /**
     * Area picker window, built again by initPopwindow each time the area field is clicked.
     */
    private PopupWindow popupWindow;
    private View view;
    /**
     * Role popup, built once in onCreate and reused on each click.
     */
    private PopupWindow dutySelectPopup;
    private View contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        findView();
        // The role popup is only needed on click, so building it after the profile request has
        // started is enough.
        initDutySelectPopup();
    }

    private void findView() {
        btn_set = (ImageView) findViewById(R.id.btn_set);
        img_samll = (ImageView) findViewById(R.id.img_samll);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_firm = (EditText) findViewById(R.id.ed_firm);
        ed_email = (EditText) findViewById(R.id.ed_email);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_site = (TextView) findViewById(R.id.tv_site);
        Button confirm = (Button) findViewById(R.id.confirm);


        // All four views route their clicks to onClick below.
        tv_status.setOnClickListener(this);
        tv_site.setOnClickListener(this);
        btn_set.setOnClickListener(this);
        confirm.setOnClickListener(this);

        runPostMsg();
    }

    private void runPostMsg() {
        HashMap<String, String> map = new HashMap<>();

        JsonLoginUtils utils = new JsonLoginUtils(mContext);
        // Sends no parameters; what code 1 routes the reply to the profile branch of the handler.
        utils.runPost(Constants.QUERYUSER_URL, handle, 1, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm://提交
                Uprunpset();
                break;
            case R.id.btn_set://选择图片
                PhoneUtil.chooseImage(mContext);
                break;
            case R.id.tv_status:
                // The role popup opens for every code except "0", so a user loaded with role "0"
                // cannot change role here.
                if(!"0".equals(dutyCord))
                dutySelectPopup.showAsDropDown(tv_status,0,10);
                break;
            case R.id.tv_site:
                // A new picker is built on each click, so nothing picked in an earlier window is
                // kept inside the picker.
                initPopwindow();
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;

        }
    }

    /**
     * 完善资料
     */
    private void Uprunpset() {
        // Only the name is required; department and email are sent exactly as typed, even when
        // empty.
        String name =ed_name.getText().toString();
        if(StringUtils.isEmpty(name)){
            ToasUtils.showToast(mContext, "请输入姓名");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        // The role and area codes are sent as loaded or as last chosen, even if the user never
        // touched those fields.
        map.put("identity",dutyCord);
        map.put("department",ed_firm.getText().toString());
        map.put("areacode",siteCord);
        map.put("email",ed_email.getText().toString());

        JsonLoginUtils utils = new JsonLoginUtils(mContext);
        utils.runPost(Constants.PERFECT_URL, handle, 3, map);

    }

    private Handler handle=new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToasUtils.showToast(mContext, getString(R.string.msg_network));
                    break;

                case 1:
                    Gson gson = new Gson();
                    String json = (String) msg.obj;
                    PersonalBean bean = gson.fromJson(json, PersonalBean.class);

                    if (bean.status.equals(Constants.STATUS_OK)) {
                        ed_name.setText(bean.data.name);
                        // The codes are kept apart from the shown text so that submitting sends
                        // codes, not labels.
                        dutyCord=bean.data.identity;
                        siteCord=bean.data.areacode;
                        tv_status.setText(getDuty(dutyCord));
                        ed_firm.setText(bean.data.department);
                        ed_email.setText(bean.data.email);
                        // The area label joins province, city and county with single spaces.
                        tv_site.setText(bean.data.prov+" "+bean.data.city+" "+bean.data.county);
                        ImageOptionsUtils.setSamll(bean.data.photo,img_samll);
                    } else {
                        ToasUtils.showToast(mContext, bean.msg);
                    }
                    break;
                case 2:
                    Gson gson2 = new Gson();
                    String json2 = (String) msg.obj;
                    UpPohtoBean bean2 = gson2.fromJson(json2, UpPohtoBean.class);

                    // The returned photo is both shown and saved under Constants.PHOTO, which
                    // OpenVipActivity reads for its header.
                    if (bean2.status.equals(Constants.STATUS_OK)) {
                        String photo=bean2.photo;
                        ImageOptionsUtils.setSamllNoUrl(photo,img_samll);
                        SharedPreferencesUtils sp=new SharedPreferencesUtils(mContext);
                        sp.setStringParam(Constants.PHOTO,photo);
                    } else {
                        ToasUtils.showToast(mContext, bean2.msg);
                    }
                    break;
                case 3:
                    Gson gson3 = new Gson();
                    String json3 = (String) msg.obj;
                    JsonReceptionBean beans= gson3.fromJson(json3, JsonReceptionBean.class);

                    if (beans.status.equals(Constants.STATUS_OK)) {
                        ToasUtils.showToast(mContext, "提交成功");
                        SharedPreferencesUtils sp=new SharedPreferencesUtils(mContext);
                        // The submitted name is saved under Constants.NAME, which OpenVipActivity
                        // reads for its header.
                        sp.setStringParam(Constants.NAME,ed_name.getText().toString());
                        finshActivityResult();
                    } else {
                        ToasUtils.showToast(mContext, beans.msg);
                    }
                    break;
            }

        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQUEST_CODE_CHOOSE_IMAGE: // 选择图片或拍照返回
                if (resultCode == RESULT_OK) {

                    // A result with no Intent, or an Intent without a URI, is treated as a capture
                    // written to PhoneUtil.path.
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        // A file URI already carries the path, so it is used directly.
                        if (selectedImage.toString().startsWith("file://")) {
                            imgPath = selectedImage.getPath();
                        }else if(selectedImage.toString().startsWith("content://")) {
                            // A content URI is resolved to a file path through the MediaStore DATA
                            // column.
                            String[] filePathColumns={MediaStore.Images.Media.DATA};
                            Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                            // No cursor, row or path column means no path, so the upload is dropped
                            // without a message.
                            if(c == null) return;
                            if(!c.moveToFirst() || c.getColumnIndex(filePathColumns[0]) < 0) {
                                c.close();
                                return;
                            }
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            String imagePath = c.getString(columnIndex);
                            c.close();

                            imgPath = imagePath;
                        }
                    } else {
                        imgPath = PhoneUtil.path;
                    }


                    // A file whose size from FileSizeUtils is greater than 1 is refused and the
                    // path cleared; a size of exactly 1 still goes on to upload.
                    if (FileSizeUtils.getFileSize(imgPath)> 1) {
                        ToasUtils.showToast(mContext, "图片大小不能超过1M");
                        imgPath = "";
                        return;
                    } else {
                        ToasUtils.showToast(mContext, "正在上传头像，请稍后");
                        Upimage();
                    }
                }
                break;

        }
    }

    private void Upimage() {
        HashMap<String, String> map = new HashMap<>();

        JsonLoginUtils utils = new JsonLoginUtils(mContext);
        // An empty path sends no file at all.
        utils.runImagePost(Constants.UPPHOTO_URL, handle, 2, map, StringUtils.isEmpty(imgPath) ? null : new File(imgPath));
    }

    private void initPopwindow() {
        contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_crty, null);

        // The height set below replaces WRAP_CONTENT.
        popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        //根据屏幕计算PopupWindow的高度
        int screenHeigh = getResources().getDisplayMetrics().heightPixels;
        // Example: a screen 1920 px tall gives a popup 1152 px tall.
        popupWindow.setHeight(Math.round(screenHeigh * 0.6f));

        AddressPickerView apvAddress = (AddressPickerView) contentView
                .findViewById(R.id.apvAddress);

        apvAddress.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {

            @Override
            public void onSureClick(String address, String provinceCode,
                                    String cityCode, String districtCode) {
                tv_site.setText(address);
                // Keeps the most specific non-empty code: district, else city, else province. For
                // example, a province code, a city code and an empty district code give the city
                // code.
                siteCord=!StringUtils.isEmpty(districtCode)?districtCode
                        :!StringUtils.isEmpty(cityCode)?cityCode:provinceCode;
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public int setContentViews() {
        return R.layout.activity_personal;
    }

    @Override
    public void setTitleBarItemListener(Button mBtnMenu, TextView mTvTitle, View bar) {
        mTvTitle.setText("资料完善");
    }

    private String getDuty(String dutyCord) {
        String duty="";
        // Any code other than "0", "1" or "2" shows an empty label.
        if (dutyCord.equals("1"))
            duty="普查办工作人员";
        else if (dutyCord.equals("2"))
            duty="普查员或普查指导员";
        else if (dutyCord.equals("0"))
            duty="专家";

        return duty;

    }

    /**
     * 角色选择
     */
    private void initDutySelectPopup() {
        view = View.inflate(mContext, R.layout.pop_feedbackdeut, null);
        final TextView tv1 = (TextView) view.findViewById(R.id.duty1);
        final TextView tv2 = (TextView) view.findViewById(R.id.duty2);

        // Each option stores its own code and copies its own text into the role field.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dutyCord="1";
                dutySelectPopup.dismiss();
                tv_status.setText(tv1.getText().toString());
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dutyCord="2";
                dutySelectPopup.dismiss();
                tv_status.setText(tv2.getText().toString());
            }
        });

        // The popup is focusable and closes on an outside touch.
        dutySelectPopup = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dutySelectPopup.setFocusable(true);
        dutySelectPopup.setOutsideTouchable(true);
        dutySelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dutySelectPopup.dismiss();

            }
        });
    }
}
