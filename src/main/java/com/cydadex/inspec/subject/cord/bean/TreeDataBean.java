/*
 * Holds the response for a flat code tree. JsonReceptionBean supplies status and msg, and
 * data.list holds rows that each carry a parentId.
 */
package com.cydadex.inspec.subject.cord.bean;

import com.cydadex.inspec.support.base.JsonReceptionBean;

import java.util.List;

public class TreeDataBean extends JsonReceptionBean {

	public Data data;

	public class Data{
		public List<Lists> list;
	}

	public class Lists{
		public String dId;
		public String dCode;
		public String dName;
		public String dExplain;
		public String dTop;
		public String parentId;
		public String sub;
	}
}
