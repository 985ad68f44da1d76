/*
 * Gson shape of the WeChat order reply; its four data fields fill the PayReq built in
 * PayActivity.WeChatPay.
 */
package com.cydadex.inspec.subject.payment.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

/**
 * 订单字串
 */
public class WXOrderStrBean extends JsonReceptionBean {
    public Order data;

    public class Order{
        public String timestamp;
        public String noncestr;
        public String sign;
        public String prepayid;
    }
}
