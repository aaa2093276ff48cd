/*
 * Keeps one receive flag per user and group in group_added: writes update or else insert, and
 * reads default to "1".
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 群消息接收限制，表 group_added: receive 为 "1" 接收该群消息，"0" 不接收
 */
public class GroupAddedDao {
	private static final String table = "group_added";

	public static void setGroupLimit(String dd, String gno, String receive, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		ContentValues values = new ContentValues();
		values.put("receive", receive);
		// Updates first and inserts only when no row was updated. The lock on db stops other
		// writers that synchronize on the same handle from inserting between the two steps.
		synchronized (db) {
			if (db.update(table, values, "dd=? and gno=?", new String[] { dd, gno }) == 0) {
				values.put("dd", dd);
				values.put("gno", gno);
				// gno as the nullColumnHack only matters for an empty values set, which cannot
				// happen here because receive, dd and gno are all set.
				db.insert(table, "gno", values);
			}
		}
	}

	/**
	 * 没有设置过时为 "1"(接收)
	 */
	public static String getGroupLimit(String dd, String gno, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = db.rawQuery("select receive from " + table + " where dd=? and gno=?", new String[] { dd, gno });
		try {
			// A stored null also falls back to "1".
			if (c.moveToFirst() && c.getString(0) != null) {
				return c.getString(0);
			}
		} finally {
			c.close();
		}
		return "1";
	}
}
