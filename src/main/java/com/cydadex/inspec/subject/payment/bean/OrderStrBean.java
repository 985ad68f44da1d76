/*
 * Gson shape of the Alipay order reply; data.orderStr becomes PayActivity.payInfo for PayTask.
 */
package com.cydadex.inspec.subject.payment.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

/**
 * 订单字串
 */
public class OrderStrBean extends JsonReceptionBean {
    public Order data;

    public class Order{
        public String orderStr;
    }
}
