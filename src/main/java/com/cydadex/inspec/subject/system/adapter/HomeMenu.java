/*
 * Carries a list of entries in the public data field of a JsonReceptionBean subclass. Each entry
 * holds eight string values with a get/set pair apiece.
 */
package com.cydadex.inspec.subject.system.adapter;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class HomeMenu extends JsonReceptionBean {

    public List<Data> data;

    /**
     * Non-static inner class, so each instance is tied to an outer HomeMenu; code outside that
     * creates one by hand must write homeMenu.new Data().
     */
    public class Data {
        /**
         * Every value, cSort and cStatus included, is kept as text, so callers compare them as
         * strings.
         */
        private String cId;
        private String cIcon;
        private String cName;
        private String cSort;
        private String cType;
        private String cJuri;
        private String cStatus;
        private String identifier;

        public String getcId() {
            return cId;
        }

        public void setcId(String cId) {
            this.cId = cId;
        }

        public String getcIcon() {
            return cIcon;
        }

        public void setcIcon(String cIcon) {
            this.cIcon = cIcon;
        }

        public String getcName() {
            return cName;
        }

        public void setcName(String cName) {
            this.cName = cName;
        }

        public String getcSort() {
            return cSort;
        }

        public void setcSort(String cSort) {
            this.cSort = cSort;
        }

        public String getcType() {
            return cType;
        }

        public void setcType(String cType) {
            this.cType = cType;
        }

        public String getcJuri() {
            return cJuri;
        }

        public void setcJuri(String cJuri) {
            this.cJuri = cJuri;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getcStatus() {
            return cStatus;
        }

        public void setcStatus(String cStatus) {
            this.cStatus = cStatus;
        }
    }
}
