/*
 * Holds one message detail: payment fields, paging defaults, and Data with the question and its
 * Reply list, which DisabuseMsgAllAdapter renders. Implementing Serializable lets it be passed in
 * an Intent or Bundle.
 */
package com.cydadex.inspec.subject.disabuse.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.io.Serializable;
import java.util.List;

public class DisabuseMsg extends JsonReceptionBean implements Serializable {
    public String paystatus = "0";
    public String paymoney = "0";
	public String showNum = "10";
	public String startNum = "0";
    public Data data;
    /**
     * Data, Question and Reply are non-static inner classes, so each holds a reference to its
     * enclosing object. Those enclosing objects are Serializable too, so serialization covers the
     * whole tree.
     */
    public class Data implements Serializable {
	   public Question question;
	   public List<Reply> reply;
	   public class Question implements Serializable{
		   public String ask_id;
		   public String classify;
		   public String ask_photo;
		   public String ask_name;
		   public String content;
		   public String ask_vip;
		   public String title;
		   public String ask_time;
		   public String see_num;
		   public String res_url;
	   }
       public class Reply implements  Serializable{
		 public String name;
		 public String photo;
		 public String time;
		 public String vip_type;
		 public String content;
		 /**
		  * Defaults to the text null, not a Java null reference.
		  */
		 public String status="null";
	   }
	}
}
