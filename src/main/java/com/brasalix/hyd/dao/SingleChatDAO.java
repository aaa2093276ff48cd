/*
 * Records a received chat message in two tables. A summary row per chat key lives in
 * single_chat_cache and each message is appended to msg_lydl. saveRecivedMsg first reads msg_num
 * from the cache row that matches the key with content_type other than "4", using a readable
 * handle. It then takes a writable handle and, inside a block synchronized on it, updates that row
 * or inserts a new one before inserting the message. A failed cache write sends a broadcast, while
 * a failed message insert is only printed.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.entity.GlobalVar;

import java.util.Map;

public class SingleChatDAO
{
	private static String tablecahe = "single_chat_cache";
	/**
	 * Column names; many of them match the keys that saveRecivedMsg writes into msg_lydl.
	 */
	public static final String KK = "kk";
	public static final String M = "m";
	public static final String F = "f";
	public static final String H = "h";
	public static final String T = "t";
	public static final String C = "c";
	public static final String I = "i";
	public static final String J = "j";
	public static final String BH = "bh";
	public static final String NR = "nr";
	public static final String SS = "ss";
	public static final String Q1 = "q1";
	public static final String Q2 = "q2";
	public static final String Q3 = "q3";
	public static final String Q4 = "q4";
	public static final String STATUS = "status";
	public static final String SJ = "sj";
	public static final String DQZK = "dqzk";
	public static final String ZRDDH = "zrddh";
	public static final String XXFZ = "xxfz";
	public static final String FSJS = "fsjs";
	public static final String vistime = "vistime";
	private static final String table = "msg_lydl";

	/**
	 * Updates or inserts the chat cache entry for the given key and stores the
	 * received message row.
	 */
	public static void saveRecivedMsg(Context ct, String ddKey, String age, String sex, String nick, String head_path, String area_conding, String business_type, String content, String last_time,
			int content_type, String f, String h, String q8, Map<String, String> row)
	{
		SQLiteDatabase rdb = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = null;
		boolean has = false;
		int num = 0;
		try
		{
			c = rdb.query(tablecahe, new String[]
			{ "msg_num" }, "dd_dd=? and content_type<>?", new String[]
			{ ddKey, "4" }, "", "", "");
			has = c.moveToFirst();
			if (has)
			{
				// The count is written back unchanged, so a row holding msg_num 3 is updated with
				// 3 and a new row gets 0; this method never increments it.
				num = c.getInt(c.getColumnIndex("msg_num"));
			}
		}
		finally
		{
			// The cursor is closed before any write starts; an exception from the query is not
			// caught, so in that case nothing is written.
			if (c != null)
			{
				c.close();
			}
		}
		ContentValues values = new ContentValues();
		values.put("dd_dd", ddKey);
		values.put("head_path", head_path);
		values.put("nickname", nick);
		values.put("business_type", business_type);
		values.put("area_conding", area_conding);
		values.put("msg_num", num);
		values.put("last_time", last_time);
		values.put("age", age);
		values.put("sex", sex);
		values.put("content", content);
		values.put("content_type", content_type);
		values.put("vistime", System.currentTimeMillis());
		values.put("f", f);
		values.put("h", h);
		values.put("q8", q8);
		ContentValues msgValues = new ContentValues();
		// The row's "p1" value is stored as nr and its "p3" value as sj, while the other keys keep
		// their names.
		msgValues.put("bh", row.get("bh"));
		msgValues.put("nr", row.get("p1"));
		msgValues.put("f", row.get("f"));
		msgValues.put("h", row.get("h"));
		msgValues.put("j", row.get("j"));
		msgValues.put("m", row.get("m"));
		msgValues.put("ss", row.get("ss"));
		msgValues.put("fsjs", row.get("fsjs"));
		msgValues.put("q1", row.get("q1"));
		msgValues.put("q2", row.get("q2"));
		msgValues.put("q3", row.get("q3"));
		msgValues.put("q4", row.get("q4"));
		msgValues.put("status", row.get("status"));
		msgValues.put("dqzk", row.get("dqzk"));
		msgValues.put("sj", row.get("p3"));
		msgValues.put("vistime", System.currentTimeMillis());
		msgValues.put("zrddh", row.get("zrddh"));

		SQLiteDatabase wdb = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		// Both writes run under a lock on the write handle, so other code synchronizing on the
		// same object cannot interleave with them.
		synchronized (wdb)
		{
			try
			{
				if (has)
				{
					// This uses the same where clause as the query, so every cache row with this
					// key and a content_type other than "4" is overwritten.
					wdb.update(tablecahe, values, "dd_dd=? and content_type<>?", new String[]
					{ ddKey, "4" });
				} else
				{
					// values always has entries here, so the "dd" null-column argument has no
					// effect.
					wdb.insert(tablecahe, "dd", values);
				}
			}
			catch (Exception e)
			{
				// Any exception from the update or insert above leads to a broadcast with this
				// action through GlobalVar.this_. The message insert below still runs afterwards.
				Intent intent = new Intent("com.brasalix.db.full");
				GlobalVar.this_.sendBroadcast(intent);
			}
			try
			{
				// This runs whether or not the cache write succeeded, and its failure is only
				// printed.
				wdb.insert(table, "zrddh", msgValues);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
