/*
 * Gson target for one page of the policy list: data holds the rows and the pageIndex that
 * PolicySearchActivity sends next, while status and msg come from JsonReceptionBean.
 */
package com.cydadex.inspec.subject.policy.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class PolicyListBean extends JsonReceptionBean {
    public FileData data;

    public class FileData {
        public List<Lists> list;
        public String pageIndex;

        public class Lists {
            public String aId;
            /**
             * Shown after createTime in the row's date line.
             */
            public String areacode;
            public String color;
            /**
             * "0" makes PolicySearchActivity fetch details with JsonUtil; any other value uses
             * JsonLoginUtils.
             */
            public String columnCJuri;
            public String columnName;
            public String createTime; //时间
            public String icon; //图片
            public String title; //标题
        }
    }


}
