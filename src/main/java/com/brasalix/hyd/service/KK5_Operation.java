/*
 * Handles a kk=5 push by marking the friend-circle data stale, without reading the pushed rows.
 */
package com.brasalix.hyd.service;

import com.brasalix.hyd.common.HiydApplication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接 kk=5 的推送(好友圈有新的动态、评论或赞): 下次打开好友圈时从服务器加载
 */
public class KK5_Operation implements Runnable {
	private ArrayList<HashMap<String, String>> message;

	public KK5_Operation(ArrayList<HashMap<String, String>> message) {
		this.message = message;
	}

	@Override
	public void run() {
		// Only raises the flag, and the push content is ignored. The friend-circle data reloads
		// from the server the next time that screen opens.
		HiydApplication.remarkAndPraisePartVar.hasnew = true;
	}
}
