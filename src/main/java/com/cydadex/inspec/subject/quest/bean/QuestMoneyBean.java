/*
 * Holds a JSON response whose data object carries a single payment amount string.
 */
package com.cydadex.inspec.subject.quest.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

/**
 * 问政需要的金额的实体类
 */
public class QuestMoneyBean extends JsonReceptionBean {

	public Money data;
	
	public class Money{
		public String pay_amount;
	}
}
