/*
 * Process-wide singleton holding a copy of the number list and a page cursor that starts at 1.
 * setData resets to page 1, indexAdd moves the cursor but never below 1, and getDds slices out the
 * current page. All methods are synchronized, so paging stays consistent across threads.
 */
package com.brasalix.hyd.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天人员(圈成员)的号码分页: 保存全部号码和当前页码，每页PAGE_SIZE个，页码从1开始
 */
public class Chatters_DataManager {
	public static final int PAGE_SIZE = 20;
	private static Chatters_DataManager instance;
	private List<String> dds = new ArrayList<String>();
	private int index = 1;

	private Chatters_DataManager() {
	}

	public static synchronized Chatters_DataManager getInstance() {
		if (instance == null) {
			instance = new Chatters_DataManager();
		}
		return instance;
	}

	/**
	 * 换成新的号码列表，回到第一页
	 */
	public synchronized void setData(List<String> list) {
		dds = new ArrayList<String>(list);
		index = 1;
	}

	/**
	 * 页码加n，n为负数时往回退
	 */
	public synchronized void indexAdd(int n) {
		index += n;
		if (index < 1) {
			index = 1;
		}
	}

	/**
	 * 当前页的号码，超出最后一页时为空数组
	 */
	public synchronized String[] getDds() {
		// Page 3 starts at (3-1)*20 = 40. With 45 numbers it returns items 40 to 44, and page 4
		// returns an empty array.
		int start = (index - 1) * PAGE_SIZE;
		if (start >= dds.size()) {
			return new String[0];
		}
		int end = Math.min(start + PAGE_SIZE, dds.size());
		return dds.subList(start, end).toArray(new String[0]);
	}
}
