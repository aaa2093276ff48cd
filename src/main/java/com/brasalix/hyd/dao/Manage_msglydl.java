/*
 * Saves, updates, reads and deletes one-to-one chat messages in table msg_lydl. save copies a
 * fixed set of columns and skips a message whose sender and bh are already stored. readChat
 * returns both directions of a conversation and copies type back into fsjs, so callers read the
 * same key they passed to save. Database errors are logged and swallowed, so callers see 0, no
 * change or an empty list rather than an exception.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 单聊消息表 msg_lydl。
 * 一行是一条消息: bh 包号, type 发送方身份(1 自己发的, 2 收到的, 读出时也放在 fsjs),
 * j 发送者, m 接收者, ss 1文本 2语音 3图片, p1 内容(语音、图片为文件名或服务器路径), p3 时间,
 * q1~q8 发送者的资料, status 0发送中 1已发送 -1失败
 */
public class Manage_msglydl {
	private static final String table = "msg_lydl";
	/**
	 * Only these keys plus type are stored; other keys in the incoming row are dropped.
	 */
	private static final String[] COLUMNS = { "bh", "p1", "p2", "p3", "f", "h", "j", "m", "kk", "ss",
			"q1", "q2", "q3", "q4", "q5", "q6", "q7", "q8", "su", "status" };

	private SQLiteDatabase getDb(int type) {
		return DBOpenHelper.getDatabase(GlobalVar.hiydapp, type);
	}

	/**
	 * 保存一条消息。同一发送者的同一包号已存在时不再保存
	 * 
	 * @return 1 保存了, 0 已存在或失败
	 */
	public int save(Map<String, String> row) {
		SQLiteDatabase db = getDb(DBOpenHelper.WRITEABEL);
		ContentValues values = new ContentValues();
		for (String key : COLUMNS) {
			values.put(key, row.get(key));
		}
		// The incoming fsjs is stored in column type.
		values.put("type", row.get("fsjs"));
		long rs = 0;
		synchronized (db) {
			Cursor c = null;
			// The existence check and the insert run under the same lock, so two callers
			// synchronized on this db object cannot both insert the same bh and j.
			try {
				c = db.rawQuery("select dtsn from " + table + " where bh=? and j=?",
						new String[] { String.valueOf(row.get("bh")), String.valueOf(row.get("j")) });
				if (!c.moveToFirst()) {
					rs = db.insert(table, "bh", values);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.loge("mhdDAO", e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return rs > 0 ? 1 : 0;
	}

	/**
	 * 更新自己发出的一条消息的发送状态，按 bh 找到那条消息，status 取 row 的 status
	 */
	public void updateonemessage(HashMap<String, String> row) {
		String bh = row.get("bh");
		if (bh == null) {
			return;
		}
		SQLiteDatabase db = getDb(DBOpenHelper.WRITEABEL);
		ContentValues values = new ContentValues();
		values.put("status", row.get("status"));
		synchronized (db) {
			try {
				// Only rows sent by the current account (j equals selfDd) with this bh are
				// touched.
				db.update(table, values, "bh=? and j=?", new String[] { bh, GlobalVar.selfDd });
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.loge("mhdDAO", e.getMessage());
			}
		}
	}

	/**
	 * 自己和 peer 之间的全部消息，按时间先后
	 */
	public ArrayList<HashMap<String, String>> readChat(String self, String peer) {
		ArrayList<HashMap<String, String>> rs = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = getDb(DBOpenHelper.READONLY);
		Cursor c = null;
		try {
			// Matches both directions, self to peer and peer to self, ordered by dtsn.
			c = db.rawQuery("select * from " + table + " where (j=? and m=?) or (j=? and m=?) order by dtsn",
					new String[] { self, peer, peer, self });
			String[] keys = c.getColumnNames();
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (String key : keys) {
					// dtsn is left out of each map, while every other column is copied as a
					// string.
					if (key.equals("dtsn")) continue;
					row.put(key, c.getString(c.getColumnIndex(key)));
				}
				row.put("fsjs", row.get("type"));
				rs.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.loge("mhdDAO", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return rs;
	}

	/**
	 * 删除自己和 peer 之间的全部消息
	 */
	public void deleteChat(String self, String peer) {
		SQLiteDatabase db = getDb(DBOpenHelper.WRITEABEL);
		synchronized (db) {
			try {
				db.delete(table, "(j=? and m=?) or (j=? and m=?)", new String[] { self, peer, peer, self });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除自己和非好友(不在 hylist 里)之间的全部消息
	 */
	public void deleteStrangers(String self) {
		SQLiteDatabase db = getDb(DBOpenHelper.WRITEABEL);
		synchronized (db) {
			try {
				// Removes messages in either direction whose other party has no dd in hylist.
				db.delete(table, "(j=? and m not in (select dd from hylist)) or (m=? and j not in (select dd from hylist))",
						new String[] { self, self });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
