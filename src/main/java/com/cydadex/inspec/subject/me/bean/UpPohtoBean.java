/*
 * Carries a single photo string on top of the shared base class.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

public class UpPohtoBean extends JsonReceptionBean {

    public String photo ;
}
