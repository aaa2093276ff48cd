/*
 * Wrapper over the private circle_property preferences file; HiydApplication creates the instance
 * once.
 */
package com.brasalix.hyd.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 圈子属性(gco、h、cityName、provinceName等)存在SharedPreferences里，没有的键返回null
 */
public class MySharedPreferences {
	private static final String NAME = "circle_property";
	private SharedPreferences sp;

	public MySharedPreferences(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getStringToSharedPreferences(String key) {
		return sp.getString(key, null);
	}

	public void putStringToSharedPreferences(String key, String value) {
		// commit() writes synchronously and blocks until the value is stored, unlike apply().
		sp.edit().putString(key, value).commit();
	}
}
