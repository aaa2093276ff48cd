package com.brasalix.hyd.common;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

/**
 * 单聊会话列表(旧名)。data 就是 HiydApplication.singlechatpartVar 的会话列表，
 * 即单聊列表所画的那一个；改动后发 "brasalixSingelChat" 广播让列表刷新。
 */
public class SingleChat_CacheData {

	private static SingleChat_CacheData instance;

	public List<Map<String, String>> data;

	/** 全部会话的未读数之和，countNum 时算出 */
	private int num;

	private SingleChat_CacheData() {
		data = HiydApplication.singlechatpartVar.getSin_datasource();
	}

	public static synchronized SingleChat_CacheData getInstance() {
		if (instance == null) {
			instance = new SingleChat_CacheData();
		}
		return instance;
	}

	/**
	 * 重新统计未读数，并通知列表刷新(广播 extra "num" 为未读总数)
	 */
	public void countNum(Context ct) {
		int n = 0;
		for (Map<String, String> row : data) {
			try {
				n += Integer.parseInt(row.get("unread_num"));
			} catch (NumberFormatException e) {
				// 没有未读数的行不计
			}
		}
		num = n;
		Intent i = new Intent("brasalixSingelChat");
		i.putExtra("num", num);
		ct.sendBroadcast(i);
	}

	/**
	 * 从列表中删除一行，并通知列表刷新
	 */
	public void removeRow(Context ct, Map<String, String> row) {
		data.remove(row);
		countNum(ct);
	}
}
