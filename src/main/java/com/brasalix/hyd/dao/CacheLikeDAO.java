/*
 * Reads the cached count of new likes for one dd from cache_like.
 */
package com.brasalix.hyd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

/**
 * 新增喜欢数缓存(表 cache_like: dd, num)
 */
public class CacheLikeDAO {
	private static final String table = "cache_like";

	/**
	 * 该 dd 新增的喜欢数，没有记录时为 0
	 */
	public static int getByDD(String dd) {
		// A null dd, no matching row or any query error all return 0; an error is only logged.
		int num = 0;
		if (dd == null) {
			return num;
		}
		// Opens its own read handle through DBOpenHelper rather than using HiydApplication.ReadDB.
		SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.READONLY);
		Cursor c = null;
		try {
			c = db.rawQuery("select num from " + table + " where dd=?", new String[] { dd });
			if (c.moveToFirst()) {
				num = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.loge("mhdDAO", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return num;
	}
}
