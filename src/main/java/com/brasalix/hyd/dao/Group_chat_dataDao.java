/*
 * Stores and reads group chat messages in table msg_lyql, one row per message per owning account
 * (zrddh), keyed for lookups by packet number bh. Incoming rows are normalised by toValues, which
 * maps alternative key names onto the table's columns, before insert. Reads return each row as a
 * column-name map through the shared read helper, which Group_chat_cacheDao also uses. Chat and
 * sign-in messages share the table and are split by whether ss is "4".
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群聊消息DAO，表 msg_lyql。zrddh 为本人dd，h 为群号；ss 为 4 的是签到消息
 */
public class Group_chat_dataDao {
	private static final String table = "msg_lyql";
	/**
	 * Each key is copied as is from the incoming row; a missing key stores NULL in that column.
	 */
	private static final String[] COLUMNS = { "bh", "f", "h", "j", "m", "kk", "ss", "q1", "q2", "q3", "q4",
			"fsjs", "dqzk", "status", "gift", "hosticon", "hostsex", "hostdd", "hostage", "hostnik" };

	/**
	 * 消息行转为表的列: nr 取 nr 或 p1，sj 取 sj、p3 或 tim，zrddh 缺省为本人
	 */
	private static ContentValues toValues(Map<String, String> row) {
		ContentValues values = new ContentValues();
		for (String k : COLUMNS) {
			values.put(k, row.get(k));
		}
		values.put("nr", row.get("nr") != null ? row.get("nr") : row.get("p1"));
		String sj = row.get("sj");
		if (sj == null) {
			sj = row.get("p3") != null ? row.get("p3") : row.get("tim");
		}
		values.put("sj", sj);
		// Without an explicit zrddh the message is filed under the current account, so updateRow
		// and the read methods must pass the same owner to find it.
		values.put("zrddh", row.get("zrddh") != null ? row.get("zrddh") : GlobalVar.selfDd);
		values.put("vistime", System.currentTimeMillis());
		return values;
	}

	/**
	 * 保存自己发出的消息
	 */
	public static void save(Map<String, String> row) {
		save(row, GlobalVar.hiydapp);
	}

	/**
	 * 保存一条消息，成功返回 1，失败返回 0
	 */
	public static int save(Map<String, String> row, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		long rs;
		synchronized (db) {
			// insert returns the new row id or -1 on failure, so save yields 1 for any positive id
			// and 0 otherwise.
			rs = db.insert(table, "bh", toValues(row));
		}
		return rs > 0 ? 1 : 0;
	}

	/**
	 * 该消息(包号 bh、发送者 j)是否已存入本人(zrdd)的消息表
	 */
	public static boolean isSaved(String bh, String j, String zrdd) {
		// Only whether a row exists matters; dtsn is selected just to have a column to fetch.
		Cursor c = HiydApplication.ReadDB.rawQuery("select dtsn from " + table + " where bh=? and j=? and zrddh=?",
				new String[] { bh, j, zrdd });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * 按包号 bh 更新发送状态 status(有 sj 时一并更新)
	 */
	public static void updateRow(Map<String, String> row, Context ct) {
		String bh = row.get("bh");
		if (bh == null) {
			LogUtil.loge("Group_chat_dataDao", "updateRow without bh");
			return;
		}
		ContentValues values = new ContentValues();
		values.put("status", row.get("status"));
		// sj is only written when supplied, so a status-only update leaves the stored time
		// untouched.
		if (row.get("sj") != null) {
			values.put("sj", row.get("sj"));
		}
		String zrdd = row.get("zrddh") != null ? row.get("zrddh") : GlobalVar.selfDd;
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			// Matches by bh and owner only, so every row of that owner sharing the bh is updated.
			db.update(table, values, "bh=? and zrddh=?", new String[] { bh, zrdd });
		}
	}

	/**
	 * 该群的聊天消息(不含签到)，按收到的顺序
	 */
	public static ArrayList<HashMap<String, String>> readByDD_GNO(String dd, String gno, Context ct) {
		// A NULL ss counts as a chat message; only rows with ss exactly '4' are left out.
		return read("select * from " + table + " where zrddh=? and h=? and (ss is null or ss<>'4') order by dtsn",
				new String[] { dd, gno }, ct);
	}

	/**
	 * 该群的签到消息，按收到的顺序
	 */
	public static ArrayList<HashMap<String, String>> readSingMsgByDD_GNO(String dd, String gno, Context ct) {
		return read("select * from " + table + " where zrddh=? and h=? and ss='4' order by dtsn",
				new String[] { dd, gno }, ct);
	}

	/** 查询结果的每一行(列名 → 值) */
	static ArrayList<HashMap<String, String>> read(String sql, String[] args, Context ct) {
		// Every selected column becomes a string entry keyed by its column name; no matching rows
		// gives an empty list, never null.
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = db.rawQuery(sql, args);
		try {
			String[] cns = c.getColumnNames();
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cns.length; i++) {
					row.put(cns[i], c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}

	/**
	 * 清空本人(zrdd)的全部群聊消息
	 */
	public static void deleteGroupMessage(String zrdd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			db.delete(table, "zrddh=?", new String[] { zrdd });
		}
	}

	/**
	 * 清空本人在该群的消息
	 */
	public static void deleteByGno(String gno, String dd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			db.delete(table, "zrddh=? and h=?", new String[] { dd, gno });
		}
	}

	/**
	 * 清空本人所有群的未读签到数
	 */
	public static void deleteAllQd(String dd) {
		// Clears the table rows and then the in-memory counter, so both report zero afterwards.
		Group_chat_cacheDao.cleanSingnum(dd, GlobalVar.hiydapp);
		GroupSingNum.getInstance().clean();
	}
}
