/*
 * Trims a table to a row limit by deleting its oldest rows, ordered by vistime when the table has
 * that column and by rowid otherwise. Errors, including a missing table, are logged and no rows
 * are removed.
 */
package com.brasalix.hyd.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.util.LogUtil;

/**
 * 控制表的行数: 超过 max 行时删除最旧的行，表里剩下 max - del 行
 */
public class TableCountManager {

	/**
	 * @param table 表名
	 * @param max 最多行数
	 * @param del 超出时再多删的行数
	 */
	public static void manage_table(String table, int max, int del, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		Cursor c = null;
		try {
			c = db.rawQuery("select count(*) from " + table, null);
			int count = c.moveToFirst() ? c.getInt(0) : 0;
			c.close();
			c = null;
			if (count > max) {
				// 有 vistime 的表按访问时间排序，没有的(single_chat_cache、msg_lydl)按插入顺序
				c = db.rawQuery("select * from " + table + " limit 0", null);
				String order = c.getColumnIndex("vistime") >= 0 ? "vistime,rowid" : "rowid";
				c.close();
				c = null;
				// Deletes count - max + del rows; for example count 120, max 100 and del 20 delete
				// 40 rows, leaving 80.
				db.execSQL("delete from " + table + " where rowid in (select rowid from " + table
						+ " order by " + order + " limit ?)", new Object[] { count - max + del });
			}
		} catch (Exception e) {
			LogUtil.loge("TableCountManager", table + " " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
