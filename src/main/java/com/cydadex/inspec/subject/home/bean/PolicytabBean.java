/*
 * Gson target for a list of tabs, each a cId and a display name cName. Tab is an inner class, so
 * building one by hand needs an outer instance, as UseActivity does for its "全部" tab.
 */
package com.cydadex.inspec.subject.home.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 标签标题接收数据
 */

public class PolicytabBean extends JsonReceptionBean {

    public List<Tab> data;

    public class Tab {

        public String cId;

        public Tab(String cName, String Cid) {
            this.cId = Cid;
            this.cName = cName;
        }

        public String cName;

    }

}
