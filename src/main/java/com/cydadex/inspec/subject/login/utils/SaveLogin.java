/*
 * Persists a logged-in user's profile through SharedPreferencesUtils and announces it with a
 * broadcast. Savelogin sets the login flag, copies each User field to its own key and derives the
 * VIP flag, then sends the broadcast last.
 */
package com.cydadex.inspec.subject.login.utils;

import android.content.Context;
import android.content.Intent;

import com.cydadex.inspec.subject.Constants;
import com.cydadex.inspec.subject.login.bean.LoginUserBean;
import com.cydadex.inspec.support.utils.SharedPreferencesUtils;

/**
 * 保存登录信息
 */

public class SaveLogin {


    public static void Savelogin(Context mContext, LoginUserBean.User bean) {
        SharedPreferencesUtils spUtils = new SharedPreferencesUtils(mContext);
        spUtils.setBooParam(Constants.ISLOGIN, true);
        spUtils.setStringParam(Constants.USERID, bean.user_id);
        spUtils.setStringParam(Constants.NAME, bean.name);
        spUtils.setStringParam(Constants.PHOTO, bean.photo);
        spUtils.setStringParam(Constants.PHONE, bean.phone);
        spUtils.setStringParam(Constants.IDENTITY, bean.identity);
        spUtils.setStringParam(Constants.FLAG, bean.flag);
        spUtils.setStringParam(Constants.VIP_TYPE, bean.vip_type);
        spUtils.setStringParam(Constants.PROV, bean.prov);
        spUtils.setStringParam(Constants.CITY, bean.city);
        spUtils.setStringParam(Constants.COUNTY, bean.county);
        // "1".equals keeps a null vip_type from throwing; null or any value other than "1" stores
        // ISVIP as false.
        if ("1".equals(bean.vip_type)) {
            spUtils.setBooParam(Constants.ISVIP, true);
        } else {
            spUtils.setBooParam(Constants.ISVIP, false);
        }
        // Action "login" with isLogin set to true; it goes out only after every value above is
        // written.
        Intent intent = new Intent("login");
        intent.putExtra("isLogin", true);
        mContext.sendBroadcast(intent);
    }

}
