/*
 * Static helpers over four one-column relation tables, all keyed by dd: a membership test,
 * insert-if-absent, delete and a full listing. Table names are concatenated into the SQL while dd
 * is passed as a bound argument, so table should be one of the four constants. Reads use
 * HiydApplication.ReadDB and writes use WriteDB.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;

/**
 * 关系表(只有一列 dd): hylist 好友, gzlist 我关注的人, fanslist 关注我的人, blacklist 黑名单
 */
public class FriendsDao {
	public static final String HYLIST = "hylist";
	public static final String GZLIST = "gzlist";
	public static final String FANSLIST = "fanslist";
	public static final String BLACKLIST = "blacklist";

	// 是否好友
	public static boolean isInFriends(String dd, Context ct) {
		return isIn(HYLIST, dd);
	}

	// dd 是否在表 table 里
	public static boolean isIn(String table, String dd) {
		SQLiteDatabase db = HiydApplication.ReadDB;
		Cursor c = null;
		try {
			c = db.rawQuery("select dd from " + table + " where dd=?", new String[] { dd });
			// True when at least one row matches; a query error is logged and reads as false.
			return c.moveToFirst();
		} catch (Exception e) {
			LogUtil.loge("FriendsDao", e.getMessage());
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 加入表 table, 已有则不重复
	public static void add(String table, String dd) {
		// A null dd is ignored, and a dd already in the table is not inserted again.
		if (dd == null || isIn(table, dd)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("dd", dd);
		HiydApplication.WriteDB.insert(table, null, values);
	}

	// 从表 table 删除
	public static void remove(String table, String dd) {
		// Deletes every row with this dd; no matching row is not an error.
		HiydApplication.WriteDB.delete(table, "dd=?", new String[] { dd });
	}

	// 表 table 的全部dd
	public static ArrayList<String> getAll(String table) {
		// On an error it logs and returns whatever was read so far, possibly an empty list.
		ArrayList<String> dds = new ArrayList<String>();
		Cursor c = null;
		try {
			c = HiydApplication.ReadDB.rawQuery("select dd from " + table, null);
			while (c.moveToNext()) {
				dds.add(c.getString(0));
			}
		} catch (Exception e) {
			LogUtil.loge("FriendsDao", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return dds;
	}
}
