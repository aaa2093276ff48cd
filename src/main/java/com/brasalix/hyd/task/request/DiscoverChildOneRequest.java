/*
 * Loads one page of discover entries for DiscoverChildFragmentOne. run() sends an encrypted
 * request whose body holds the page index and reads the rows from the reply's "body" entry. It
 * reshapes them with getNeedDiscoverDataSource on the worker thread and posts the result to the
 * fragment on the main thread.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentOne;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverChildOneRequest extends SendDataThread {

	private DiscoverChildFragmentOne discoverChildFragmentOne;
	/**
	 * Page number sent as "ind" in its decimal text, so 3 goes out as "3".
	 */
	private int index;

	public DiscoverChildOneRequest(
			DiscoverChildFragmentOne discoverChildFragmentOne, int index) {
		this.discoverChildFragmentOne = discoverChildFragmentOne;
		this.index = index;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "2");
		headMap.put("f", "24");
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
		// is not called for this request.
		if (modelTwoMap == null || modelTwoMap.get("body") == null)
			return;

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		// Reshaped here, before the post, so the main thread only receives a finished list.
		final ArrayList<HashMap<String, String>> arraylists = getNeedDiscoverDataSource(serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// The Handler is bound to the main Looper because run() executes on a worker thread;
		// postAtFrontOfQueue places this update ahead of messages already queued.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// Runs before updateUI, and both calls happen in one main-thread message, so the
				// progress indicator stops in the same step that the new rows are applied.
				discoverChildFragmentOne.stopProgress();
				// 更新界面
				discoverChildFragmentOne.updateUI(arraylists);
			}
		});

	}

}
