/*
 * Handles kk=6 pushes. Only ss=15 with a group h is used: the host info row is stored in
 * HostInformationPartVar and, when the circle group chat screen exists, its host avatar is
 * refreshed from the same row. Other ss values are ignored.
 */
package com.brasalix.hyd.service;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.HostInformationPartVar;
import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接 kk=6 的推送(圈子)。ss=15: 群 h 的主播信息(hostdd、hostnik、hostsex、hostage、hosticon)，
 * 保存并更新圈子群聊界面的主播头像
 */
public class KK6_Operation implements Runnable {
	private ArrayList<HashMap<String, String>> message;

	public KK6_Operation(ArrayList<HashMap<String, String>> message) {
		this.message = message;
	}

	@Override
	public void run() {
		HashMap<String, String> row = message.get(0);
		if ("15".equals(row.get("ss")) && row.get("h") != null) {
			// The row is stored first, so a screen opened later still finds the host info even
			// when no screen is present now.
			HostInformationPartVar.setHashMap(row);
			CircleGroupChatFrament frament = HiydApplication.circlePartVar.getCircleGroupChatFrament();
			// The fragment is null while the circle group chat screen is not open, and then only
			// the stored copy changes.
			if (frament != null) {
				frament.updateHostHead(row);
			}
		}
	}
}
