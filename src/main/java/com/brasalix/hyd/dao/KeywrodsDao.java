/*
 * Holds the list of filtered words in table keywrods, whose column is named wrod. saveAll swaps
 * the whole list in one transaction, and getAllSkw reads it back without empty entries.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 敏感词表 keywrods(wrod)，内容来自服务器(LoadKeyWrodsTask)
 */
public class KeywrodsDao {
	private static final String table = "keywrods";

	/**
	 * 全部敏感词，没有时为空列表
	 */
	public static ArrayList<String> getAllSkw(Context ct) {
		ArrayList<String> words = new ArrayList<String>();
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = db.rawQuery("select wrod from " + table, null);
		try {
			while (c.moveToNext()) {
				String w = c.getString(0);
				// NULL or empty stored words are dropped, so the returned list never holds an
				// empty string.
				if (w != null && w.length() > 0) {
					words.add(w);
				}
			}
		} finally {
			c.close();
		}
		return words;
	}

	/**
	 * 用新的敏感词替换表里原有的
	 */
	public static void saveAll(List<String> words, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			// Delete and inserts run in one transaction; if any step throws, endTransaction rolls
			// back and the old word list stays intact.
			db.beginTransaction();
			try {
				db.delete(table, null, null);
				for (String w : words) {
					ContentValues values = new ContentValues();
					values.put("wrod", w);
					db.insert(table, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
