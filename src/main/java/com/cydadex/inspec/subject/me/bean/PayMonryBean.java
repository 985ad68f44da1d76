/*
 * Holds a list of PayData entries with description, amount and id strings; PayData is a non-static
 * inner class, so serializing one also serializes its enclosing PayMonryBean.
 */
package com.cydadex.inspec.subject.me.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;
import java.util.List;

public class PayMonryBean extends JsonReceptionBean implements Serializable{
    public List<PayData> data;

    public class PayData implements Serializable {
      public String descript = "";
      public String payAmount = "";
      public String payAmountDouble = "";
      public String rAmount = "";
      public String rId = "";
    }

}
