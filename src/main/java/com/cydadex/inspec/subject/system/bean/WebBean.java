/*
 * Carries a title and a data string alongside the JsonReceptionBean fields.
 */
package com.cydadex.inspec.subject.system.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

public class WebBean extends JsonReceptionBean {

    public String title;
    //传过来是说个 具体内容
    public String data;
}
