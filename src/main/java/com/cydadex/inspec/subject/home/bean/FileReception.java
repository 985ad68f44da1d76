/*
 * Gson target for a document-list reply. On top of the JsonReceptionBean fields, data carries an
 * index and a list of entries, each with aId, title, createTime, columnName, columnCJuri, color
 * and icon.
 */
package com.cydadex.inspec.subject.home.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 功能:文档接收数据
 */

public class FileReception extends JsonReceptionBean {

    public FileData data;

    public class FileData {
        public int index;
        public List<Lists> list;

        public class Lists {
            public String aId;
            public String title;
            public String createTime;
            public String columnName;
            public String columnCJuri;
            public String color;
            public String icon;
        }
    }

}
