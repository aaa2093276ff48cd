/*
 * Answers whether a given club number is stored in table writhe, returning false when it is absent
 * or when the query fails.
 */
package com.brasalix.hyd.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.util.LogUtil;

/**
 * 表 writhe: 自己有管理权限的夜店号
 */
public class WritheDao {

	/**
	 * 夜店号 dd 是否在表 writhe 中
	 */
	public static boolean isin(String dd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		boolean result = false;
		Cursor c = null;
		try {
			c = db.rawQuery("select dd from writhe where dd=?", new String[]{dd});
			result = c.moveToFirst();
		} catch (Exception e) {
			LogUtil.loge("WritheDao", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}
}
