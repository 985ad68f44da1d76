/*
 * Holds one page of message entries in data. pageIndex and pageSize are kept as strings, next to
 * the list of Lists entries that MessageAdapter shows, where mType chooses the row layout.
 */
package com.cydadex.inspec.subject.system.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class MessageListBean extends JsonReceptionBean {

    public Data data;

    public class Data {
        public String pageIndex;
        public String pageSize;
        public List<Lists> list;
    }

    public class Lists {
        public String icon;
        public String mType;
        public String rId;
        public String userId;
        public String cId;
        public String title;
        public String createTime;
        public String content;
    }


}
