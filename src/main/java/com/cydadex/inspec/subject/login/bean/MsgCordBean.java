/*
 * Code-request reply adding the code RegietActivity stores for checking.
 */
package com.cydadex.inspec.subject.login.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

/**
 * 验证码
 */

public class MsgCordBean extends JsonReceptionBean {


    public String code;


}
