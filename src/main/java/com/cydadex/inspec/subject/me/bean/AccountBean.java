/*
 * Holder on the shared base class whose data field carries account version, user id and money as
 * strings.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

public class AccountBean extends JsonReceptionBean {
    public Data data;
    public class Data{
        public String version;
        public String user_id;
        public String money;
    }
}
