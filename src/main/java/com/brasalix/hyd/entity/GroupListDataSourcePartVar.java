/*
 * Keeps the in-memory group list, one row per group, with the most recently active group at the
 * front. The list is a single static object that is never replaced, so any screen holding it sees
 * every change. getDataSource clears the list and starts a background database read when the
 * logged-in account differs from the last one loaded; the rows read are merged back on the main
 * thread. The other public methods edit rows in place and end with refresh, which pushes the new
 * rows and the unread total to whichever of the three screens is registered.
 */
package com.brasalix.hyd.entity;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.ui.activity.frament.CircleFrament;
import com.brasalix.hyd.ui.activity.frament.CircleGroupListFragment;
import com.brasalix.hyd.ui.activity.frament.FramentMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 群列表的数据: 每个群一行(group_chat_cache的列: groupNo、f、q1..q7、nr、lastsj、msgnum等)，
 * 最近有消息的群在前。列表对象不变，群列表页面的适配器一直用同一个列表；只在主线程修改。
 */
public class GroupListDataSourcePartVar {
	/**
	 * Shared by every instance; its identity must stay fixed because callers keep the reference
	 * that getDataSource returns.
	 */
	private static List<HashMap<String, String>> dataSource = new ArrayList<HashMap<String, String>>();
	/** 已从数据库读过群列表的账号 */
	private String loadedDd;

	/**
	 * 群列表；登录后第一次取时从数据库读入
	 */
	public List<HashMap<String, String>> getDataSource() {
		final String dd = GlobalVar.selfDd;
		// With no logged-in account nothing is loaded and the current list is returned as is.
		if (dd != null && !dd.equals(loadedDd)) {
			loadedDd = dd;
			// Cleared at once so the previous account's groups are not shown while the read runs.
			dataSource.clear();
			HiydApplication.database_threadpool.execute(new Runnable() {
				@Override
				public void run() {
					final ArrayList<HashMap<String, String>> rows = Group_chat_cacheDao.read_function(dd);
					// Results are applied on the main thread because the list is only changed
					// there.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// 读表时已写入的消息都在表里(同一个数据库线程)，表里的行替换期间新加的行
							for (HashMap<String, String> row : rows) {
								// Table rows that are not yet in memory are appended after the
								// rows already present, so groups that got messages during the
								// read stay at the front.
								int index = indexOf(row.get("groupNo"));
								if (index < 0) {
									dataSource.add(row);
								} else {
									dataSource.set(index, row);
								}
							}
							refresh();
						}
					});
				}
			});
		}
		// Returns at once; until the posted merge runs, the caller sees an empty list.
		return dataSource;
	}

	/**
	 * 收到一条群消息: 更新(或新建)该群的一行，放到最前，别人发的消息未读数加1
	 */
	public void addOneMessage(HashMap<String, String> row) {
		// The group number is taken from groupNo, falling back to the header field h; a row with
		// neither is ignored.
		String gno = row.get("groupNo");
		if (gno == null) {
			gno = row.get("h");
		}
		if (gno == null) {
			return;
		}
		int index = indexOf(gno);
		// An existing row is removed and reused, so its msgnum and other untouched keys survive;
		// it goes back in at index 0 below.
		HashMap<String, String> item = index < 0 ? new HashMap<String, String>() : dataSource.remove(index);
		String[] keys = { "f", "q1", "q2", "q3", "q4", "q5", "q6", "q7", "ss", "m" };
		for (String key : keys) {
			// Only keys present in the incoming row overwrite stored values.
			if (row.get(key) != null) {
				item.put(key, row.get(key));
			}
		}
		item.put("groupNo", gno);
		// Unlike the keys above, sheddh, nr and lastsj are always written; nr falls back to p1 and
		// lastsj to p3.
		item.put("sheddh", row.get("j"));
		item.put("nr", row.get("nr") != null ? row.get("nr") : row.get("p1"));
		item.put("lastsj", row.get("lastsj") != null ? row.get("lastsj") : row.get("p3"));
		// Example: a stored msgnum of "2" and a message whose fsjs is not "1" give "3", while fsjs
		// "1" keeps 2; a missing msgnum counts as 0.
		int num = parseNum(item.get("msgnum"));
		if (!"1".equals(row.get("fsjs"))) {
			num++;
		}
		item.put("msgnum", String.valueOf(num));
		dataSource.add(0, item);
		refresh();
	}

	/**
	 * 该群的未读数清零
	 */
	public void cleanUnreadNumGroupCache(String h) {
		// A group that is not in the list is left alone, and no refresh happens.
		int index = indexOf(h);
		if (index >= 0) {
			dataSource.get(index).put("msgnum", "0");
			refresh();
		}
	}

	/**
	 * 从群列表去掉该群
	 */
	public void deleteOneGroupCache(String gno) {
		// Every row with that groupNo is removed; a null gno removes nothing but still triggers a
		// refresh.
		Iterator<HashMap<String, String>> it = dataSource.iterator();
		while (it.hasNext()) {
			HashMap<String, String> item = it.next();
			if (gno != null && gno.equals(item.get("groupNo"))) {
				it.remove();
			}
		}
		refresh();
	}

	/**
	 * 当前圈子以外各群的未读数之和(当前圈子的未读数由 CircleGroupUnreadNumPartVar 计)
	 */
	public static int getUnreadNumber() {
		// The current circle's group number is read on each call, so the total follows circle
		// switches.
		String current = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource().get("gno");
		int sum = 0;
		for (HashMap<String, String> item : dataSource) {
			if (!item.get("groupNo").equals(current)) {
				sum += parseNum(item.get("msgnum"));
			}
		}
		return sum;
	}

	/**
	 * Linear search by groupNo; returns -1 for null or absent.
	 */
	private int indexOf(String gno) {
		for (int i = 0; i < dataSource.size(); i++) {
			if (gno != null && gno.equals(dataSource.get(i).get("groupNo"))) {
				return i;
			}
		}
		return -1;
	}

	private static int parseNum(String num) {
		return num == null ? 0 : Integer.parseInt(num);
	}

	/**
	 * 刷新群列表页面、群列表标签和主界面圈子标签上的未读数
	 */
	private void refresh() {
		// Each screen is looked up on every call and skipped when it is null, so calls made before
		// the screens exist only update the data.
		CircleGroupListFragment listFragment = HiydApplication.commonClass.getCircleGroupListFragment();
		if (listFragment != null) {
			listFragment.updateUI();
		}
		CircleFrament circleFrament = HiydApplication.commonClass.getCircleFrament();
		if (circleFrament != null) {
			// The total from getUnreadNumber is shown on tab index 4 of CircleFrament.
			circleFrament.setUnreadNum(4, getUnreadNumber());
		}
		FramentMain framentMain = HiydApplication.commonClass.getFramentMain();
		if (framentMain != null) {
			framentMain.updateUIOfCircleData();
		}
	}
}
