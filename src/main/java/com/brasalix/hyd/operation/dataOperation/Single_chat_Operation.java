/*
 * Links single-chat messages to storage. Each message goes into the message table and, as the last
 * message of its conversation, into single_chat_cache, while the in-memory list in
 * singlechatpartVar is updated on the main thread. Database work runs on database_threadpool and
 * locks the shared database object. Methods that must run on the main thread change memory at once
 * and queue the table work, so the list on screen never waits for the database. Conversation rows
 * are keyed by the pair of self and peer in either direction, and deleting then reinserting a row
 * keeps rowid order equal to recency.
 */
package com.brasalix.hyd.operation.dataOperation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.dao.Manage_msglydl;
import com.brasalix.hyd.dao.YhXhxhDAO;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 单聊数据操作: 消息表 msg_lydl(Manage_msglydl)、会话列表表 single_chat_cache 和内存里的会话列表
 * (HiydApplication.singlechatpartVar)。数据库操作都在 database_threadpool 上按顺序执行。
 * 
 * 会话列表的一行(内存和 single_chat_cache 相同的键): type 1单聊 2邂逅 4客服, unread_num 未读数,
 * j/m/f/h/kk/bh/ss/p1 最后一条消息的发送者、接收者、业务类型、包号、类型和内容,
 * q1~q4 对方的年龄、性别、昵称、头像(p3、p4 也是对方的年龄、性别), q6 地区编码, q7 聊天来源, q8 关系
 * (1 互相喜欢, 2 TA喜欢我, 3 我喜欢TA)
 */
public class Single_chat_Operation {
	private static final String CACHE = "single_chat_cache";
	/**
	 * The columns copied from a conversation row into the table; keys missing from the row are
	 * written as null.
	 */
	private static final String[] CACHE_COLUMNS = { "q1", "q2", "q3", "q4", "q5", "q6", "q7", "q8", "p1",
			"p3", "p4", "f", "m", "j", "h", "kk", "bh", "ss", "unread_num", "type", "su", "status" };
	/**
	 * Matches the type 1 row between two accounts whoever sent last; the arguments are always
	 * self, peer, peer, self.
	 */
	private static final String PEER_WHERE = "type=1 and ((j=? and m=?) or (j=? and m=?))";

	/**
	 * 会话行或消息的对方 dd: 自己发的取接收者 m，否则取发送者 j
	 */
	public static String getPeer(Map<String, String> row) {
		// Example: with selfDd "A", the row j "A", m "B" gives "B" and the row j "B", m "A" also
		// gives "B"; a null j returns null.
		String j = row.get("j");
		if (j != null && j.equals(GlobalVar.selfDd)) {
			return row.get("m");
		}
		return j;
	}

	/**
	 * 由一条消息生成会话列表的一行。自己发的消息用 userInfo(对方资料 p2 昵称 p3 年龄 p4 性别 p33 头像)
	 * 填对方的资料；收到的消息里 q1~q4 就是对方的资料，对方眼里的关系 2、3 对自己正好相反
	 */
	public static HashMap<String, String> conversationRow(Map<String, String> msg, Map<String, String> userInfo) {
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("type", "1");
		String[] keys = { "j", "m", "f", "h", "kk", "bh", "ss", "p1", "q5", "q6", "q7", "q8", "su", "status" };
		for (String key : keys) {
			c.put(key, msg.get(key));
		}
		// The area code defaults to "0" when the message has none.
		if (c.get("q6") == null) {
			c.put("q6", "0");
		}
		// A message counts as sent only when there is a logged-in account and it matches the
		// sender.
		boolean send = GlobalVar.selfDd != null && GlobalVar.selfDd.equals(msg.get("j"));
		// A sent message without userInfo takes the else branch: q1 to q4 come from the message
		// itself, without the relation swap.
		if (send && userInfo != null) {
			c.put("q1", userInfo.get("p3"));
			c.put("q2", userInfo.get("p4"));
			c.put("q3", userInfo.get("p2"));
			c.put("q4", headFile(userInfo.get("p33")));
		} else {
			c.put("q1", msg.get("q1"));
			c.put("q2", msg.get("q2"));
			c.put("q3", msg.get("q3"));
			c.put("q4", headFile(msg.get("q4")));
			if (!send) {
				// Example: a received message with q8 "2" is stored as "3", and "3" as "2"; "1"
				// and any other value pass unchanged.
				if ("2".equals(c.get("q8"))) {
					c.put("q8", "3");
				} else if ("3".equals(c.get("q8"))) {
					c.put("q8", "2");
				}
			}
		}
		// p3 and p4 mirror age and sex, so readers using either pair of keys get the same values.
		c.put("p3", c.get("q1"));
		c.put("p4", c.get("q2"));
		return c;
	}

	/** 头像 "a|b|c" 取第三段，不是三段时原样 */
	private static String headFile(String q4) {
		// Null gives an empty string. For example, "x|y|z" gives "z", while "x|y" stays "x|y".
		if (q4 == null) {
			return "";
		}
		String[] part = q4.split("[|]");
		if (part.length > 2) {
			return part[2];
		}
		return q4;
	}

	/**
	 * 保存自己发出的一条消息: 写消息表和会话列表表，内存里的会话列表移到最前
	 * 
	 * @param row 消息(fsjs 1, status 0)
	 * @param userInfo 对方资料
	 */
	public static void saveSendMessage(final HashMap<String, String> row, Map<String, String> userInfo) {
		final HashMap<String, String> c = conversationRow(row, userInfo);
		// The database task gets its own copy because writeConversation puts unread_num into it on
		// the worker thread while addSendMessage changes c on the main thread.
		final HashMap<String, String> cacheRow = new HashMap<String, String>(c);
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				new Manage_msglydl().save(row);
				writeConversation(cacheRow, false);
			}
		});
		// Memory is updated right away, or posted to the main thread, whenever the database write
		// finishes.
		runOnMain(new Runnable() {
			public void run() {
				HiydApplication.singlechatpartVar.addSendMessage(c);
			}
		});
	}

	/**
	 * 保存收到的一条消息(在数据库线程调用): 写消息表，会话列表表里该会话的未读数加一
	 * 
	 * @return 1 新消息, 0 已经收到过
	 */
	public static int saveReceiveMessage(HashMap<String, String> msg) {
		// The conversation is written only when save returns 1, so a message already received
		// changes neither the last message nor the unread count.
		int rs = new Manage_msglydl().save(msg);
		if (rs == 1) {
			// Messages with fsjs "1" update the conversation without adding to its unread count.
			writeConversation(conversationRow(msg, null), !"1".equals(msg.get("fsjs")));
		}
		return rs;
	}

	/**
	 * 会话行写入 single_chat_cache: 删掉该会话原来的一行再插入，这样按 rowid 倒序就是最近的在前
	 */
	private static void writeConversation(HashMap<String, String> c, boolean received) {
		String self = GlobalVar.selfDd;
		String peer = getPeer(c);
		// Nothing is written without an account or a peer.
		if (self == null || peer == null) {
			return;
		}
		SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
		// Locking the database object makes this read, delete and insert one step with respect to
		// the other writers in this class.
		synchronized (db) {
			Cursor cur = null;
			try {
				String[] args = { self, peer, peer, self };
				int unread = 0;
				cur = db.rawQuery("select unread_num from " + CACHE + " where " + PEER_WHERE, args);
				// Example: a stored count of 2 and a received message give 3; a sent message keeps
				// 2; with no stored row the count starts from 0.
				if (cur.moveToFirst()) {
					unread = cur.getInt(0);
				}
				if (received) {
					unread++;
				}
				c.put("unread_num", unread + "");
				// Delete then insert gives the row a new, highest rowid, so the descending rowid
				// order in loadConversations puts it first.
				db.delete(CACHE, PEER_WHERE, args);
				ContentValues values = new ContentValues();
				for (String key : CACHE_COLUMNS) {
					values.put(key, c.get(key));
				}
				db.insert(CACHE, "bh", values);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.loge("mhdDAO", e.getMessage());
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
	}

	/**
	 * 读出 self 的会话列表，最近的在前；有邂逅记录(yh_xiehou)时放在最前
	 */
	public static LinkedList<Map<String, String>> loadConversations(String self) {
		LinkedList<Map<String, String>> rs = new LinkedList<Map<String, String>>();
		// Returns an empty list for a null account; after an exception, it returns whatever rows
		// were collected before it.
		if (self == null) {
			return rs;
		}
		SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.READONLY);
		Cursor c = null;
		try {
			// Only the first yh_xiehou row for self becomes a type 2 entry, and it is always
			// placed before the type 1 rows.
			c = db.rawQuery("select type, unread_num from yh_xiehou where m=?", new String[] { self });
			if (c.moveToFirst()) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("type", "2");
				// A null unread count is shown as "0".
				row.put("unread_num", c.getString(1) == null ? "0" : c.getString(1));
				rs.add(row);
			}
			// The first cursor is closed before c is reused; the finally block closes the second
			// one.
			c.close();
			c = db.rawQuery("select * from " + CACHE + " where type=1 and (j=? or m=?) order by rowid desc",
					new String[] { self, self });
			// Every table column is copied as a string, so each row has the same keys that
			// writeConversation stored.
			String[] keys = c.getColumnNames();
			while (c.moveToNext()) {
				HashMap<String, String> row = new HashMap<String, String>();
				for (String key : keys) {
					row.put(key, c.getString(c.getColumnIndex(key)));
				}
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
	 * 设置和 dd 的会话的未读数(内存马上改，数据库在后台改)，要在主线程调用
	 */
	public static void setcommon_num(final String dd, final int num) {
		// The account is read now, so the queued update targets the account active at call time.
		final String self = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
				ContentValues values = new ContentValues();
				values.put("unread_num", num);
				synchronized (db) {
					try {
						db.update(CACHE, values, PEER_WHERE, new String[] { self, dd, dd, self });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Memory changes at once, before the queued update runs.
		HiydApplication.singlechatpartVar.S_setNum(dd, num);
	}

	/**
	 * 清除全部单聊的未读数，要在主线程调用
	 */
	public static void cleanAllUnreadNumOfSingle() {
		final String self = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
				ContentValues values = new ContentValues();
				values.put("unread_num", 0);
				synchronized (db) {
					try {
						// Resets every type 1 row in which self is sender or receiver.
						db.update(CACHE, values, "type=1 and (j=? or m=?)", new String[] { self, self });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		HiydApplication.singlechatpartVar.cleanUnreadNum();
	}

	/**
	 * 删除会话列表里的一个单聊: 该会话的行和全部消息，要在主线程调用
	 */
	public static void deleteTypeOneOfSingle(Map<String, String> row) {
		final String self = GlobalVar.selfDd;
		// The peer is resolved before the task is queued; both the conversation row and the whole
		// message history with that peer are deleted.
		final String peer = getPeer(row);
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				deleteConversations(self, new String[] { peer });
				new Manage_msglydl().deleteChat(self, peer);
			}
		});
		HiydApplication.singlechatpartVar.removePeers(new String[] { peer });
	}

	/**
	 * 删除会话列表里的邂逅一行和邂逅数据，要在主线程调用
	 */
	public static void deleteTypeTwoOfSingle() {
		final String self = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
				synchronized (db) {
					try {
						db.delete("yh_xiehou", "m=?", new String[] { self });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after the yh_xiehou delete, outside the lock.
				YhXhxhDAO.clrean(self);
			}
		});
		// The type 2 row leaves memory at once.
		HiydApplication.singlechatpartVar.removeType("2");
	}

	/**
	 * 删除和这些 dd 的全部单聊消息，完成后发广播 bh
	 */
	public static void deleteBydd(final String[] dds, final Context ct, final String bh) {
		final String self = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				Manage_msglydl manage = new Manage_msglydl();
				for (String dd : dds) {
					manage.deleteChat(self, dd);
				}
				// Sent after all deletes, from the worker thread; the in-memory list is not
				// touched.
				ct.sendBroadcast(new Intent(bh));
			}
		});
	}

	/**
	 * 从会话列表删除和这些 dd 的会话，完成后发广播 bh
	 */
	public static void deleteCacheBydd(final String self, final String[] dds, final Context ct, final String bh) {
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				deleteConversations(self, dds);
				// The memory removal is posted to the main thread, so it may run after the
				// broadcast has been sent.
				runOnMain(new Runnable() {
					public void run() {
						HiydApplication.singlechatpartVar.removePeers(dds);
					}
				});
				ct.sendBroadcast(new Intent(bh));
			}
		});
	}

	/**
	 * 删除和非好友的全部单聊消息，完成后发广播 bh
	 */
	public static void deletelyBydd(final String self, final Context ct, final String bh) {
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				new Manage_msglydl().deleteStrangers(self);
				ct.sendBroadcast(new Intent(bh));
			}
		});
	}

	/**
	 * 从会话列表删除和非好友的会话，重新读出会话列表，完成后发广播 bh
	 */
	public static void deleteCacheLyBydd(final String self, final Context ct, final String bh) {
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
				synchronized (db) {
					try {
						// Deletes type 1 rows whose peer is not in hylist, checking m when self
						// sent and j when self received.
						db.delete(CACHE, "type=1 and ((j=? and m not in (select dd from hylist)) or (m=? and j not in (select dd from hylist)))",
								new String[] { self, self });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				runOnMain(new Runnable() {
					public void run() {
						// The list is reloaded rather than edited because this delete does not
						// report which peers were removed.
						HiydApplication.singlechatpartVar.reload();
					}
				});
				ct.sendBroadcast(new Intent(bh));
			}
		});
	}

	private static void deleteConversations(String self, String[] dds) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(GlobalVar.hiydapp, DBOpenHelper.WRITEABEL);
		// One lock covers the whole batch; a failed delete for one dd is printed and the rest
		// still run.
		synchronized (db) {
			for (String dd : dds) {
				try {
					db.delete(CACHE, PEER_WHERE, new String[] { self, dd, dd, self });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 旧版单聊列表(SingleChatFrament)用的名字: SingleChat_CacheData 的 data 就是内存里的会话列表，
	 * 从数据库重新读出，要在主线程调用
	 */
	public static void loadSingleChatCache(String self, Context ct) {
		// Reads the list again on the calling thread for GlobalVar.selfDd.
		HiydApplication.singlechatpartVar.reload();
	}

	/**
	 * 旧版单聊列表用的名字: dd 是 "自己:对方"，设置和对方的会话的未读数，要在主线程调用
	 */
	public static void setCache_num(String dd, int ss, int num, Context ct) {
		// Example: "A:B" sets the count for B; a string without a colon is used whole, because
		// indexOf returns -1 and substring starts at 0.
		setcommon_num(dd.substring(dd.indexOf(":") + 1), num);
	}

	/**
	 * 旧版单聊列表用的名字: 从数据库删除和 other 的会话(内存由调用者删除); other 为 "yh_ddp" 时是邂逅一行
	 */
	public static void deleteBydd1(final String self, final String other, Context ct, String type) {
		// Checked first so the type 2 row goes through deleteTypeTwoOfSingle, which also updates
		// memory.
		if ("yh_ddp".equals(other)) {
			deleteTypeTwoOfSingle();
			return;
		}
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				deleteConversations(self, new String[] { other });
			}
		});
	}

	private static void runOnMain(Runnable r) {
		// Runs at once on the main thread and posts otherwise, so r always runs on the main
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
