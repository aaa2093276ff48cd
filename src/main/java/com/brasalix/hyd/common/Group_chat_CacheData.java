/*
 * Singleton list of group-chat rows, one per groupNo, that an Adp_groupCache adapter displays.
 * Every change goes through runOnMain, so data only changes on the UI thread and the adapter is
 * notified right after. addRows appends rows read from the database, and addrow_send moves a group
 * to the top after the user sends. setNum updates a group's unread count and removeRow drops a
 * group.
 */
package com.brasalix.hyd.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.ui.adapter.Adp_groupCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊会话列表(旧版群聊列表 GroupChatFrament 用)。每个群一行，按 groupNo 区分，
 * 最近发过消息的群在最前。data 只在主线程改动，改动后刷新 adapter。
 */
public class Group_chat_CacheData {

	private static Group_chat_CacheData instance;

	/** 行的键: groupNo, f, q1..q7, sheddh(最后发言人), nr(最后内容), lastsj, msgnum(未读数), ss, head */
	public List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	private Adp_groupCache adp;

	private Group_chat_CacheData() {
	}

	public static synchronized Group_chat_CacheData getInstance() {
		if (instance == null) {
			instance = new Group_chat_CacheData();
		}
		return instance;
	}

	public void setAdp(Adp_groupCache adp) {
		this.adp = adp;
	}

	/**
	 * 从数据库读出的群聊缓存放入内存，同一个群的旧行被替换
	 */
	public void addRows(final ArrayList<HashMap<String, String>> rows, Context ct) {
		if (rows == null) {
			return;
		}
		// Replacing by groupNo keeps at most one row per group; each replacement row is appended
		// at the end.
		runOnMain(ct, new Runnable() {
			@Override
			public void run() {
				for (HashMap<String, String> row : rows) {
					removeByGno(row.get("groupNo"));
					data.add(row);
				}
				change();
			}
		});
	}

	/**
	 * 自己发出一条群消息: 该群的行移到最前，显示这条内容；未读数只剩未看的签到数 singNum
	 */
	public void addrow_send(HashMap<String, String> row, Context ct, int singNum) {
		// A copy is stored, so the caller's map is not changed. groupNo falls back to h, nr to p1,
		// and lastsj takes sj or else p3.
		final HashMap<String, String> cache = new HashMap<String, String>(row);
		if (cache.get("groupNo") == null) {
			cache.put("groupNo", row.get("h"));
		}
		if (cache.get("nr") == null) {
			cache.put("nr", row.get("p1"));
		}
		cache.put("lastsj", row.get("sj") != null ? row.get("sj") : row.get("p3"));
		cache.put("sheddh", row.get("j"));
		// The unread count becomes the given sign-in count; for example, 2 unseen sign-ins show as
		// 2 after sending.
		cache.put("msgnum", singNum + "");
		runOnMain(ct, new Runnable() {
			@Override
			public void run() {
				removeByGno(cache.get("groupNo"));
				data.add(0, cache);
				change();
			}
		});
	}

	/**
	 * 设置该群的未读数
	 */
	public void setNum(final String gno, final int num, Context ct) {
		runOnMain(ct, new Runnable() {
			@Override
			public void run() {
				for (HashMap<String, String> row : data) {
					if (gno != null && gno.equals(row.get("groupNo"))) {
						row.put("msgnum", num + "");
					}
				}
				change();
			}
		});
	}

	/**
	 * 删除该群的行
	 */
	public void removeRow(final HashMap<String, String> row, Context ct) {
		runOnMain(ct, new Runnable() {
			@Override
			public void run() {
				// First removes a map equal to the given one. If none is stored, every row with
				// the same groupNo is removed instead.
				if (!data.remove(row)) {
					removeByGno(row.get("groupNo"));
				}
				change();
			}
		});
	}

	private void removeByGno(String gno) {
		// Walks backward so that removing an index does not skip the following row; a null gno
		// matches nothing.
		for (int i = data.size() - 1; i >= 0; i--) {
			if (gno != null && gno.equals(data.get(i).get("groupNo"))) {
				data.remove(i);
			}
		}
	}

	private void change() {
		if (adp != null) {
			adp.notifyDataSetChanged();
		}
	}

	/**
	 * Runs inline when already on the main thread. Otherwise it posts to ct's main looper, so ct
	 * must be non-null when called off the main thread.
	 */
	private static void runOnMain(Context ct, Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(ct.getMainLooper()).post(r);
		}
	}
}
