/*
 * State is static and unsynchronized. index is a public field that callers move themselves, and
 * setData does not reset it.
 */
package com.brasalix.hyd.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单分页: setData 存入全部黑名单 dd，index 为当前页(从1开始)，
 * getDds 取当前页的 dd，超出时返回空数组(没有更多)
 */
public class HmdManage {
	/** 每页个数 */
	private static final int PAGE_SIZE = 20;
	public static int index = 1;
	private static List<String> data = new ArrayList<String>();

	public static void setData(List<String> list) {
		data = new ArrayList<String>();
		if (list != null) {
			data.addAll(list);
		}
	}

	public static String[] getDds() {
		int start = (index - 1) * PAGE_SIZE;
		// An index below 1 also gives an empty array. For example, index 2 with 25 entries returns
		// entries 20 to 24.
		if (index < 1 || start >= data.size()) {
			return new String[0];
		}
		int end = Math.min(start + PAGE_SIZE, data.size());
		return data.subList(start, end).toArray(new String[0]);
	}
}
