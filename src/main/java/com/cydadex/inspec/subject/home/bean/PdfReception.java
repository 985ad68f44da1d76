/*
 * Gson target for a paged document reply. Its data holds index, pageSize and pageIndex as paging
 * strings, plus a list of rows. PdfAdapter displays each row's title, columnName, createTime and
 * icon, and passes the tapped row to OnPdfListener.
 */
package com.cydadex.inspec.subject.home.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 功能:文档接收数据
 */

public class PdfReception extends JsonReceptionBean {

    public PdfData data;

    public class PdfData {
        public int index;
        public String pageSize;
        public String pageIndex;
        public List<Lists> list;

        public class Lists {
            public String aId;
            public String pId;
            public String title;
            public String createTime;
            public String columnName;
            public String columnCJuri;
            public String color;
            public String icon;
        }
    }

}
