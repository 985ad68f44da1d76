package com.cydadex.inspec.support.base;

import java.io.Serializable;

/**
 * 服务器返回的信息
 */
public class JsonReceptionBean implements Serializable{
	public String status;//返回结果状态值ok发生异常 error
	 public String msg;//返回信息
	 public String errorCode;//错误代码
}
