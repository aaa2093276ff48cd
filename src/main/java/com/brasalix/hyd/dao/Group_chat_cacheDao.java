/*
 * Keeps one summary row per group for the signed-in account, holding the latest message, its
 * sender and time, and an unread count, plus a per-group count of unread sign-in messages in table
 * singNum. Incoming and outgoing messages pass through toValues and write, which update the
 * existing row or insert a new one. The in-memory GroupSingNum counter is bumped alongside
 * singNum. Reads hand the SQL to Group_chat_dataDao.read, and the vistime column stamped on every
 * write sets the list order.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.HiydApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 群消息列表缓存DAO，表 group_chat_cache: 本人(myddh)的每个群(groupNo)一行，存最后一条消息和未读数 msgnum。
 * 表 singNum: 每个群未读的签到(ss 为 4)消息数
 */
public class Group_chat_cacheDao {
	private static final String table = "group_chat_cache";

	/**
	 * Rows from different sources name the group either groupNo or h; groupNo wins when both are
	 * present.
	 */
	private static String groupNo(Map<String, String> row) {
		return row.get("groupNo") != null ? row.get("groupNo") : row.get("h");
	}

	/**
	 * 消息行转为缓存行: 发送者 sheddh 取 j，内容 nr 取 nr 或 p1(都没有时保留原内容)，时间 lastsj 取 lastsj、sj 或 p3
	 */
	private static ContentValues toValues(Map<String, String> row, String selfDd) {
		ContentValues values = new ContentValues();
		values.put("myddh", selfDd);
		values.put("sheddh", row.get("j"));
		values.put("f", row.get("f"));
		values.put("q1", row.get("q1"));
		values.put("q2", row.get("q2"));
		values.put("q3", row.get("q3"));
		values.put("q4", row.get("q4"));
		values.put("q5", row.get("q5"));
		values.put("q6", row.get("q6"));
		values.put("q7", row.get("q7"));
		values.put("ss", row.get("ss"));
		values.put("m", row.get("m"));
		values.put("groupNo", groupNo(row));
		// When neither nr nor p1 exists, nr is left out of the values, so an update keeps the
		// row's previous content rather than clearing it.
		String nr = row.get("nr") != null ? row.get("nr") : row.get("p1");
		if (nr != null) {
			values.put("nr", nr);
		}
		String sj = row.get("lastsj");
		if (sj == null) {
			sj = row.get("sj") != null ? row.get("sj") : row.get("p3");
		}
		values.put("lastsj", sj);
		// vistime is reset on every write, so the group just written moves to the top of
		// read_function's "order by vistime desc".
		values.put("vistime", System.currentTimeMillis());
		return values;
	}

	/**
	 * 写入该群的缓存行，没有则新建；receive 时未读数加一。成功返回 1
	 */
	private static int write(Map<String, String> row, String selfDd, boolean receive) {
		SQLiteDatabase db = HiydApplication.WriteDB;
		String[] args = new String[] { selfDd, groupNo(row) };
		ContentValues values = toValues(row, selfDd);
		synchronized (db) {
			// Updating first means msgnum, which toValues never sets, survives the update; the
			// insert path only runs when no row matched.
			if (db.update(table, values, "myddh=? and groupNo=?", args) == 0) {
				// A brand-new row starts its unread count at 1 for a received message and 0
				// otherwise.
				values.put("msgnum", receive ? 1 : 0);
				return db.insert(table, "groupNo", values) > 0 ? 1 : 0;
			}
			if (receive) {
				// ifnull treats a NULL count as 0, so the first increment on such a row gives 1.
				db.execSQL("update " + table + " set msgnum=ifnull(msgnum,0)+1 where myddh=? and groupNo=?", args);
			}
		}
		return 1;
	}

	/**
	 * 自己发出的文字消息
	 */
	public static void write_send(Map<String, String> row, Context ct, String selfDd) {
		write(row, selfDd, false);
	}

	/**
	 * 自己发出的礼物、表情
	 */
	public static void writeSendSpecial(Map<String, String> row, Context ct, String selfDd) {
		write(row, selfDd, false);
	}

	/**
	 * 收到的消息: 别人发的未读数加一，签到消息另记未读签到数。成功返回 1
	 */
	public static int write_receive(Map<String, String> row, Context ct, String selfDd) {
		// A row whose fsjs is "1" is not counted as unread; any other value, including a missing
		// fsjs, is.
		boolean other = !"1".equals(row.get("fsjs"));
		int rs = write(row, selfDd, other);
		// The sign-in count only grows when the cache write succeeded, the message counts as
		// unread, and ss is "4".
		if (rs != 0 && other && "4".equals(row.get("ss"))) {
			addSingnum(selfDd, groupNo(row));
		}
		return rs;
	}

	private static void addSingnum(String dd, String gno) {
		SQLiteDatabase db = HiydApplication.WriteDB;
		synchronized (db) {
			// Tries an increment first and inserts a row with num 1 only when no (dd, gno) row
			// exists, so each group keeps at most one counter row through this path.
			SQLiteStatement st = db.compileStatement("update singNum set num=ifnull(num,0)+1 where dd=? and gno=?");
			st.bindString(1, dd);
			st.bindString(2, gno);
			if (st.executeUpdateDelete() == 0) {
				ContentValues values = new ContentValues();
				values.put("dd", dd);
				values.put("gno", gno);
				values.put("num", "1");
				db.insert("singNum", "gno", values);
			}
			st.close();
		}
		// Keeps the in-memory per-group counter in step with the singNum table.
		GroupSingNum.getInstance().addNum(gno);
	}

	/**
	 * 本人的群消息列表，最近的在前
	 */
	public static ArrayList<HashMap<String, String>> read_function(String selfDd) {
		return Group_chat_dataDao.read("select * from " + table + " where myddh=? order by vistime desc",
				new String[] { selfDd }, HiydApplication.context);
	}

	/**
	 * 所有群的未读数设为 num
	 */
	public static void setUnm(String dd, int num) {
		ContentValues values = new ContentValues();
		values.put("msgnum", num);
		SQLiteDatabase db = HiydApplication.WriteDB;
		synchronized (db) {
			// Touches every group row of this account in one statement; rows of other accounts
			// keep their counts.
			db.update(table, values, "myddh=?", new String[] { dd });
		}
	}

	/**
	 * 清空所有群的未读数
	 */
	public static void clearGroupsUnm(String dd) {
		setUnm(dd, 0);
	}

	/**
	 * 设置一个群的未读数
	 */
	public static void undateUnReadNumOneGroup(String dd, String h, int num) {
		ContentValues values = new ContentValues();
		values.put("msgnum", num);
		SQLiteDatabase db = HiydApplication.WriteDB;
		synchronized (db) {
			db.update(table, values, "myddh=? and groupNo=?", new String[] { dd, h });
		}
	}

	/**
	 * 清空本人(zrdd)的群消息列表
	 */
	public static void deleteGroupMessage(String zrdd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			db.delete(table, "myddh=?", new String[] { zrdd });
		}
	}

	/**
	 * 删除本人该群的缓存行
	 */
	public static void deleteByGno(String gno, String dd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			db.delete(table, "myddh=? and groupNo=?", new String[] { dd, gno });
		}
	}

	/**
	 * 清空本人所有群的未读签到数
	 */
	public static void cleanSingnum(String dd, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		synchronized (db) {
			db.delete("singNum", "dd=?", new String[] { dd });
		}
	}
}
