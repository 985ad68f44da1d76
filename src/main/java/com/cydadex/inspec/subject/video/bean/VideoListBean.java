/*
 * Holds one page of a video list reply: data carries the page size and index as strings along with
 * the entries, and VideoListAdapter shows each entry's icon, title and createtime in a row.
 */
package com.cydadex.inspec.subject.video.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;
import java.util.List;

public class VideoListBean extends JsonReceptionBean implements Serializable {
    public Data data;

    public class Data implements Serializable {
        public String pageSize;
        public String pageIndex;
        public List<Lists> list;
    }

    public class Lists implements Serializable {
        public String vId;
        public String title;//标题
        public String createtime;
        public String icon;
        public String hits;
        public String columnCJuri;
    }
}
