/*
 * Singleton cache of the unread sign-in count per group for the current user, GlobalVar.selfDd,
 * filled lazily from the singNum table. The cache reloads whenever selfDd changes. addNum only
 * bumps a cache that is already loaded, and cleanGno deletes both the database row and the cached
 * entry. All public methods are synchronized.
 */
package com.brasalix.hyd.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.entity.GlobalVar;

import java.util.HashMap;

/**
 * 本人每个群未读的签到消息数(表 singNum)，读入内存
 */
public class GroupSingNum {
	private static GroupSingNum instance;
	private HashMap<String, Integer> nums;
	private String dd;

	public static synchronized GroupSingNum getInstance() {
		if (instance == null) {
			instance = new GroupSingNum();
		}
		return instance;
	}

	/**
	 * Reloads when nothing is cached yet or when the cached dd differs from selfDd. Rows whose num
	 * is not an integer are skipped.
	 */
	private void load() {
		String self = String.valueOf(GlobalVar.selfDd);
		if (nums == null || !self.equals(dd)) {
			nums = new HashMap<String, Integer>();
			dd = self;
			Cursor c = HiydApplication.ReadDB.rawQuery("select gno,num from singNum where dd=?", new String[] { self });
			try {
				while (c.moveToNext()) {
					try {
						nums.put(c.getString(0), Integer.parseInt(c.getString(1)));
					} catch (NumberFormatException e) {
					}
				}
			} finally {
				c.close();
			}
		}
	}

	public synchronized int getNumByGno(String gno) {
		load();
		Integer n = nums.get(gno);
		return n == null ? 0 : n;
	}

	/**
	 * 收到一条签到消息(数据库已加一)，内存已读入时同步加一
	 */
	public synchronized void addNum(String gno) {
		// If the cache is not loaded or belongs to another user, nothing changes here; the next
		// load reads the database instead.
		if (nums != null && String.valueOf(GlobalVar.selfDd).equals(dd)) {
			Integer n = nums.get(gno);
			nums.put(gno, n == null ? 1 : n + 1);
		}
	}

	/**
	 * 看过一个群的签到列表: 该群的未读签到数清零(表 singNum 和内存)
	 */
	public synchronized void cleanGno(String gno) {
		SQLiteDatabase db = HiydApplication.WriteDB;
		// Locks on the shared write handle, so this delete does not interleave with other code
		// that synchronizes on WriteDB.
		synchronized (db) {
			db.delete("singNum", "dd=? and gno=?", new String[] { String.valueOf(GlobalVar.selfDd), gno });
		}
		if (nums != null) {
			nums.remove(gno);
		}
	}

	/**
	 * 清空内存中的未读签到数
	 */
	public synchronized void clean() {
		// Leaves an empty map tagged with the current user, so load() does not reread the database
		// until the user changes.
		nums = new HashMap<String, Integer>();
		dd = String.valueOf(GlobalVar.selfDd);
	}
}
