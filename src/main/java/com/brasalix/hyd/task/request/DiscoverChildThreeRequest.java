/*
 * Loads one page of discover entries for DiscoverChildFragmentThree, differing from the other
 * discover page requests only in one fixed header value. run() puts the page index in the body,
 * sends the request encrypted and reads the reply's "body" rows. It reshapes them with
 * getNeedDiscoverDataSource off the main thread and posts them to the fragment.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentThree;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverChildThreeRequest extends SendDataThread {

	private DiscoverChildFragmentThree discoverChildFragmentThree;
	/**
	 * Page number sent as "ind"; String.valueOf gives its decimal text, so 1 becomes "1".
	 */
	private int index;

	public DiscoverChildThreeRequest(
			DiscoverChildFragmentThree discoverChildFragmentThree, int index) {
		this.discoverChildFragmentThree = discoverChildFragmentThree;
		this.index = index;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "2");
		headMap.put("f", "26");
		headMap.put("ss", "6");
		headMap.put("h", "88");
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("ind", String.valueOf(index));

		byte[] sendData = PackageData.getModelOneSendData(headMap, null,
				bodyMap);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		// 解析服务器返回字节流
		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		// A null parse result or a reply without a body returns without posting, so stopProgress
		// is not called.
		if (modelTwoMap == null || modelTwoMap.get("body") == null)
			return;

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		// Reshaped on the worker thread, so the posted Runnable only hands a finished list to the
		// fragment.
		final ArrayList<HashMap<String, String>> arraylists = getNeedDiscoverDataSource(serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// Bound to the main Looper because the fragment must be updated from the main thread;
		// postAtFrontOfQueue runs this ahead of messages already waiting.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// Runs before updateUI, and both calls share one main-thread message, so the
				// progress indicator stops in the same step that the rows appear.
				discoverChildFragmentThree.stopProgress();
				// 更新界面
				discoverChildFragmentThree.updateUI(arraylists);
			}
		});

	}

}
