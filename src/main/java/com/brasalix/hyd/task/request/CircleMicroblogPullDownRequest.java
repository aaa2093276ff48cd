/*
 * Reloads a group's microblog list from its first page. run() sends an encrypted request with page
 * index "1" in the body and the last id in the header, then parses the reply rows. On the main
 * thread it sets those rows as the shared microblog data and resets the page counter that
 * CircleMicroblogPullUpRequest reads.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleMicroblogPullDownRequest extends SendDataThread {

	private String groupFlag;

	private String lastId;

	public CircleMicroblogPullDownRequest(String groupFlag, String lastId) {
		this.groupFlag = groupFlag;
		this.lastId = lastId;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "5");
		headMap.put("f", groupFlag);
		headMap.put("ss", "5");
		headMap.put("h", lastId);
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		HashMap<String, String> bodyMap = new HashMap<String, String>();
		// Always asks for the first page, unlike the pull-up request, which sends INDEX_UP + 1.
		bodyMap.put("ind", "1");

		byte[] sendData = PackageData.getModelOneSendData(headMap, null, bodyMap);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		// A null parse result or a reply without a body posts nothing, so the shared microblog data
		// is left as it was.
		if (modelTwoMap == null || modelTwoMap.get("body") == null)
			return;

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap.get("body");

		final ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// 更新界面
				CircleMicroblogPullUpRequest.INDEX_UP = 1;
				// setMicroblogData receives the whole first page, whereas pull-up passes its rows
				// to addMicroblogData.
				HiydApplication.circlePartVar.setMicroblogData(result);
			}
		});

	}

}
