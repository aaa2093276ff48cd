/*
 * Handles a kk=7 push by setting the per-user hywbNew flag in settings. The recommended page reads
 * this flag to show its new marker, and the push content is not used.
 */
package com.brasalix.hyd.service;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接 kk=7 的推送(好友有新的推荐微博): 记下 hywbNew，推荐页显示"新"
 */
public class KK7_Operation implements Runnable {
	private ArrayList<HashMap<String, String>> message;

	public KK7_Operation(ArrayList<HashMap<String, String>> message) {
		this.message = message;
	}

	@Override
	public void run() {
		// The flag is stored under the current selfDd, so it belongs to whoever is logged in when
		// the push arrives.
		Setting.saveBooleanBydd(GlobalVar.hiydapp, GlobalVar.selfDd, "hywbNew", true);
	}
}
