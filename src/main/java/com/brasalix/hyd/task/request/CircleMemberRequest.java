/*
 * Fetches profile rows for a given set of member ids in one group, stores them through
 * UserInfoDao, and then hands them to CircleMemberFrament on the main thread. run() builds the
 * header map and one body row per id, and packs them with getModelTwoSendData, whose body is a
 * list of rows. It sends the result encrypted and reads the returned rows from the "body" entry of
 * the parsed reply.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.CircleMemberFrament;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleMemberRequest extends SendDataThread {

	private CircleMemberFrament circleMemberFrament;

	private String groupFlag;

	/**
	 * Member ids to look up. This must be non-null, because the for-each in run() throws
	 * NullPointerException on null; an empty array sends a request with no body rows.
	 */
	private String[] memberDds;

	public CircleMemberRequest(CircleMemberFrament circleMemberFrament,
			String groupFlag, String[] memberDds) {
		this.circleMemberFrament = circleMemberFrament;
		this.groupFlag = groupFlag;
		this.memberDds = memberDds;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "2");
		headMap.put("f", groupFlag);
		headMap.put("ss", "3");
		headMap.put("h", "0");
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		List<Map<String, String>> bodyList = new ArrayList<Map<String, String>>();

		// Each id becomes its own single-entry row, so three ids give three rows that each hold
		// one "p1" value.
		for (String dd : memberDds) {
			HashMap<String, String> bodyItem = new HashMap<String, String>();
			bodyItem.put("p1", dd);
			bodyList.add(bodyItem);
		}

		byte[] sendData = null;
		sendData = PackageData.getModelTwoSendData(headMap, null, bodyList);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		// A failed request or a reply without a body posts nothing, so the list is left as it was.
		if (modelTwoMap == null || modelTwoMap.get("body") == null)
			return;

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		final ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		result.addAll(serverList);

		// Saved on this worker thread before the post, so the rows are already stored when
		// dealResult runs.
		UserInfoDao.saveUsersInfo(GlobalVar.hiydapp, result);

		Handler handler = new Handler(Looper.getMainLooper());

		// A Handler bound to the main Looper moves the fragment call off this worker thread, and
		// postAtFrontOfQueue runs it ahead of messages already waiting there.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// 更新界面
				circleMemberFrament.dealResult(result);
			}
		});

	}

}
