/*
 * Registration reply parsed by RegietActivity; only status and msg are read there, while data
 * holds returned profile fields.
 */
package com.cydadex.inspec.subject.login.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

public class RegietBean extends JsonReceptionBean {

    public Data data;

    public class Data {
        public String city;
        public String county;
        public String Flag;
        public String identity;
        public String prov;
        public String vip;
        public String photo;
        public String name;
        public String phone;
    }


}
