/*
 * Wraps one private SharedPreferences file named by Constants.SPNAME, holding one reader and one
 * editor made in the constructor. Each setter writes one value and commits it synchronously, so
 * the value is stored when the call returns. Getters return the given default when the key is
 * absent.
 */
package com.cydadex.inspec.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydadex.inspec.subject.Constants;

/**
 *保存用户信息SharedPreferences.
 */

public class SharedPreferencesUtils {
	
	public SharedPreferences sp;
	public SharedPreferences.Editor editor;
	public SharedPreferencesUtils(Context mContext) {
		sp = mContext.getSharedPreferences(Constants.SPNAME, Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * 保存字符类型参数
	 * 
	 * @param key
	 * @param string
	 */
	public void setStringParam(String key, String string) {
		editor.putString(key, string);
		editor.commit();
	}
	/** 
	 * 保存boo类型参数
	 * @param key
	 * @param boo
	 */
	public void setBooParam(String key, boolean boo) {
		editor.putBoolean(key, boo);
		editor.commit();
	}
	/**
	 * 获取字符类型参数
	 * @param key
	 * @return
	 */
	public String getStringParam(String key, String defaultString) {
		return sp.getString(key, defaultString);

	}
	/**
	 * 获取boo类型参数
	 * @param key
	 * @return
	 */
	public boolean getBooParam(String key, boolean defaultBoo) {
		return sp.getBoolean(key, defaultBoo);
	}
	
	public void clear(Context context){
		// Removes every key in the preferences file, not just user fields.
		editor.clear().commit();
		
	}
	public void clearAll(Context context){
		// Removes only the single key named by this literal string; other saved entries stay.
		editor.remove("定义的键名");
		editor.commit();
	}
}
