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

public class CircleMicroblogPullUpRequest extends SendDataThread {

	private String groupFlag;

	private String lastId;

	/**
	 * The last page asked for, shared by every instance: a pull-up asks for the next one, and the
	 * pull-down (page 1) sets it back to 1.
	 */
	static int INDEX_UP = 1;

	public CircleMicroblogPullUpRequest(String groupFlag, String lastId) {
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
		bodyMap.put("ind", String.valueOf(INDEX_UP + 1));

		byte[] sendData = PackageData.getModelOneSendData(headMap, null, bodyMap);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		// A null parse result or a reply without a body posts nothing: the page is not counted and
		// the shared microblog data is left as it was.
		if (modelTwoMap == null || modelTwoMap.get("body") == null)
			return;

		@SuppressWarnings("unchecked")
		final List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		final ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(
				serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// Appends through addMicroblogData instead of setting the whole list.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// Bumped on the main thread, only after a response has been parsed and posted.
				INDEX_UP++;
				// 更新界面
				HiydApplication.circlePartVar.addMicroblogData(result);
			}
		});

	}

}
