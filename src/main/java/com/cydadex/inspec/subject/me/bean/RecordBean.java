/*
 * Holds a paged listing: Data carries pageIndex, pageSize and a list of Lists, each grouping Msg
 * entries (operation name, type, money, user, tag, time) under a date.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class RecordBean extends JsonReceptionBean {
    public Data data;

    public class Data{
        public String pageIndex;
        public String pageSize;
        public List<Lists> list;
    }
    public class Lists{
        public String date;
        public List<Msg> list;
    }

    public class Msg{
        public String op_name;
        public String op_type;
        public String money;
        public String user_id;
        public String tag;
        public String op_time;
    }
}
