/*
 * Gives the hot video reply as data, which holds list, which holds one ListBean per video with
 * vId, title, icon and columnCJuri, all strings.
 */
package com.cydadex.inspec.subject.system.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 首页热门视频. Field names are the JSON keys of the video list reply.
 */
public class HotVideoListBean extends JsonReceptionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        /**
         * Only getters exist and each returns its field as is, so any field never set, such as a
         * missing list, comes back as null and callers must check it.
         */
        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String vId;
            private String title;
            private String icon;
            private String columnCJuri;

            public String getVId() {
                return vId;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getColumnCJuri() {
                return columnCJuri;
            }
        }
    }
}
