/*
 * Holds one user profile under data: name, photo, region codes, identity, department, email, and
 * VIP end time and type, all as strings on the shared base class.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

public class PersonalBean extends JsonReceptionBean {

    public Data data;

    public class Data{
        public String name;
        public String photo;
        public String prov;
        public String areacode;
        public String city;
        public String county;
        public String identity;
        public String department;
        public String email;
        public String vip_endtime;
        public String vip_type;
    }
}
