package com.cydadex.inspec.subject.index.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a paged list reply: the inherited reply fields plus a data block with string page index,
 * page size and a list of three-string items.
 */
public class IndexListBean extends JsonReceptionBean implements Serializable{
    public Data data;

    public class Lists implements Serializable{
        public String tId;
        public String tNum;
        public String tName;

    }

    public class Data implements Serializable{
        public String pageIndex;
        public String pageSize;
        public List<Lists> list;
    }
}
