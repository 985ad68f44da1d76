/*
 * Gson target for a hot-question reply. Besides the JsonReceptionBean fields it holds an index and
 * a list of entries with ids, asker photo, name and time, see count, classify, ask_vip, type and
 * title, all kept as strings.
 */
package com.cydadex.inspec.subject.home.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 功能:热门问题接收数据
 */

public class HotReception extends JsonReceptionBean {

    public List<HotData> data;
    public int index;

    public class HotData {
        public String q_id;
        public String ask_id;
        public String ask_photo;
        public String ask_time;
        public String ask_name;
        public String see_num;
        public String classify;
        public String ask_vip;
        public String type;
        public String title;
    }
}
