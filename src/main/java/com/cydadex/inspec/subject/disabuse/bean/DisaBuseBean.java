/*
 * Holds one page of list results: paging fields kept as strings, and the data list whose DisaList
 * entries DisaBuseAdapter renders.
 */
package com.cydadex.inspec.subject.disabuse.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class DisaBuseBean extends JsonReceptionBean {
    public String query_type;
    public String lastPage;
    public String showNum;
    public String startNum;
    public String startPage;
    public String searchNum;
    public List<DisaList> data;
    public class DisaList{
        public String ask_id;
        public String ask_photo;
        public String see_num;
        /**
         * Starts as an empty string rather than null. DisaBuseAdapter joins it into the date row.
         */
        public String ask_time="";
        public String ask_name;
        public String classify;
        public String ask_vip;
        public String ask_num;
        public String title;
        public String type;
        public String q_id;
    }
}
