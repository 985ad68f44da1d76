/*
 * Holds a search response mapped from JSON. data is a list of categories, and each category
 * carries its name, its type and a list of result items. Every level implements Serializable, so
 * the whole tree can be passed as one object.
 */
package com.cydadex.inspec.subject.search.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;
import java.util.List;

public class HomeSearchBean extends JsonReceptionBean implements Serializable {

    /**
     * data : [{"cName":"类别名称","cType":"0","list":[{"type":"0","areacode":"1","createTime":"时间","color":"1","title":"标题","icon":"12","ask_photo":"照片地址","classify":"0","ask_time":"234","ask_vip":"vip类别","ask_name":"姓名","q_id":"2143","ask_id":"45125","see_num":"123"}]}]
     */

    public List<Lists> data;

    public class Lists implements Serializable {

        public String cName;

        public String cType;

        public List<List2> list;
    }

    /**
     * Every item field is a String, including numeric-looking ones such as q_id, see_num and
     * ask_time, so any arithmetic on them needs parsing first.
     */
    public class List2 implements Serializable {
        public String type;
        public String areacode;

        public String createTime;
        public String aId;

        public String color;

        public String pId;

        public String title;

        public String icon;

        public String ask_photo;
        public String classify;
        public String ask_time;
        public String ask_vip;

        public String ask_name;
        public String q_id;
        public String ask_id;
        public String see_num;
        public String columnName;
        public String columnCJuri;
    }

}
