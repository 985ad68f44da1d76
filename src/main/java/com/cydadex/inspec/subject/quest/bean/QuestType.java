/*
 * Holds a JSON response whose data lists types, each with a name and a classify code that defaults
 * to empty.
 */
package com.cydadex.inspec.subject.quest.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

/**
 * 问政分类实体类
 */
public class QuestType extends JsonReceptionBean {

	public List<Type> data;
	
	public class Type{
		public String classifyName;
		public String classify = "";
	}
}
