/*
 * Gson target for the login reply. status and msg come from JsonReceptionBean, and data holds the
 * User fields that SaveLogin stores.
 */
package com.cydadex.inspec.subject.login.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

/**
 * 登录数据解析
 */

public class LoginUserBean extends JsonReceptionBean {


    public User data;

    public class User {
        public String user_id;
        public String photo;
        public String name;
        public String phone;
        public String identity;
        public String flag;
        public String vip_type;
        public String prov;
        public String city;
        public String county;
    }
}
