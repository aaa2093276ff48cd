/*
 * Holds the online host of the current circle's group in a static map and refreshes it with a
 * server query. loadOnlineHost sends the request. Its callback either stores an empty map when no
 * host is reported, or copies the host fields and the group number into a new map, stores that
 * map, and updates the host avatar if the circle group chat page is open.
 */
package com.brasalix.hyd.entity;

import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.packdata.Kk6_pack;
import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 当前圈子在线的主持人: hostdd、hostnik、hostsex、hostage、hosticon，h 为群号
 */
public class HostInformationPartVar {
	/**
	 * Null until the first reply arrives; an empty map means no host is online.
	 */
	private static HashMap<String, String> hashMap;

	public static HashMap<String, String> getHashMap() {
		return hashMap;
	}

	public static void setHashMap(HashMap<String, String> hashMap) {
		HostInformationPartVar.hashMap = hashMap;
	}

	/**
	 * 向服务器查询群(f,gno)在线的主持人(kk=6 ss=15)，有主持人时保存并更新圈子群聊页的主持人头像
	 */
	public static void loadOnlineHost(String f, final String gno) {
		new MTBaseTask(Kk6_pack.getOnlineHostPackSS15(f, gno), MTBaseTask.SEND_DEFULTE) {

			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// With no reply at all, the previously stored host stays in place.
				if (result == null || result.isEmpty()) {
					return;
				}
				HashMap<String, String> row = result.get(0);
				// Only err "1" with a hostdd counts as a host; otherwise the stored host is
				// cleared to an empty map, not null.
				if (!"1".equals(row.get("err")) || row.get("hostdd") == null || gno == null) {
					// 没有在线的主持人
					LogUtil.logw("HostInformationPartVar", "no host online gno=" + gno + " err=" + row.get("err"));
					setHashMap(new HashMap<String, String>());
					return;
				}
				// A fresh map is built, so the stored value never shares the reply row.
				HashMap<String, String> host = new HashMap<String, String>();
				host.put("hostdd", row.get("hostdd"));
				host.put("hostnik", row.get("hostnik"));
				host.put("hostsex", row.get("hostsex"));
				host.put("hostage", row.get("hostage"));
				host.put("hosticon", row.get("hosticon"));
				host.put("h", gno);
				setHashMap(host);
				CircleGroupChatFrament frament = HiydApplication.circlePartVar.getCircleGroupChatFrament();
				if (frament != null) {
					frament.updateHostHead(host);
				}
			}
		}.exc();
	}
}
