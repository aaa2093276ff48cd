/*
 * Saves and reads feed posts per signed-in account in table remarkwb, one row per post with the
 * fixed COLUMNS plus the owner zrdd. save can replace an account's posts or append to them inside
 * one transaction, and getByZrdd returns them in rowid order. A null database or account returns
 * an empty list, or writes nothing.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友微博(好近)的本地保存，表 remarkwb；zrdd 为登录用户的dd，其余列即微博行的键
 */
public class Manager_RemarkAndPraiseWbDao {
	private static final String table = "remarkwb";
	/**
	 * Keys from the post maps that are stored and read back; any other key in a row is not kept.
	 */
	private static final String[] COLUMNS = { "dd", "nik", "stat", "det", "cap", "sno", "sex",
			"icon", "tim", "dir", "up", "bcc" };

	/**
	 * 登录用户保存的微博，按保存的先后；没有时为空列表
	 */
	public static ArrayList<HashMap<String, String>> getByZrdd(String dd) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = HiydApplication.ReadDB;
		if (db == null || dd == null) {
			return result;
		}
		Cursor c = null;
		try {
			// Projects exactly COLUMNS, so column i of the cursor lines up with COLUMNS[i] in the
			// loop below.
			c = db.query(table, COLUMNS, "zrdd=?", new String[] { dd }, null, null, "rowid");
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < COLUMNS.length; i++) {
					row.put(COLUMNS[i], c.getString(i));
				}
				result.add(row);
			}
		} catch (Exception e) {
			LogUtil.loge("Manager_RemarkAndPraiseWbDao", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * 保存服务器回复的微博；replace 时先删掉这个用户原来保存的
	 */
	public static void save(String zrdd, ArrayList<HashMap<String, String>> rows, boolean replace) {
		SQLiteDatabase db = HiydApplication.WriteDB;
		if (db == null || zrdd == null) {
			return;
		}
		synchronized (db) {
			db.beginTransaction();
			try {
				if (replace) {
					// With replace, the delete and the new inserts share the transaction, so an
					// error leaves the old posts in place.
					db.delete(table, "zrdd=?", new String[] { zrdd });
				}
				for (Map<String, String> row : rows) {
					ContentValues values = new ContentValues();
					for (String col : COLUMNS) {
						values.put(col, row.get(col));
					}
					// Set after the copy loop, so zrdd cannot come from the row map.
					values.put("zrdd", zrdd);
					db.insert(table, "zrdd", values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
