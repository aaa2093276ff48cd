/*
 * Singleton for the single-chat list. data holds whatever singlechatpartVar.getSin_datasource()
 * returned on the first getInstance, so that call must come after HiydApplication.onCreate has
 * created singlechatpartVar. Each change sends brasalixSingelChat so the list refreshes.
 */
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
	 * 未读数变了: 通知列表刷新(未读总数由 singlechatpartVar 维护)
	 */
	public void countNum(Context ct) {
		ct.sendBroadcast(new Intent("brasalixSingelChat"));
	}

	/**
	 * 从列表中删除一行，并通知列表刷新
	 */
	public void removeRow(Context ct, Map<String, String> row) {
		data.remove(row);
		countNum(ct);
	}
}
