/*
 * Loads one page of discover entries for DiscoverChildFragmentTwo, differing from the other
 * discover page requests only in one fixed header value. run() sends the page index in the body,
 * encrypted, and reads the reply's "body" rows. It reshapes them with getNeedDiscoverDataSource on
 * the worker thread and posts them to the fragment on the main thread.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentTwo;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoverChildTwoRequest extends SendDataThread {

	private DiscoverChildFragmentTwo discoverChildFragmentTwo;
	/**
	 * Page number sent as "ind" in its decimal text, so 2 goes out as "2".
	 */
	private int index;

	public DiscoverChildTwoRequest(DiscoverChildFragmentTwo discoverChildFragmentTwo, int index) {
		this.discoverChildFragmentTwo = discoverChildFragmentTwo;
		this.index = index;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "2");
		headMap.put("f", "25");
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

		// Reshaped before the post, so the main thread receives a finished list.
		final ArrayList<HashMap<String, String>> arraylists = getNeedDiscoverDataSource(serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// The Handler on the main Looper moves the fragment calls off this worker thread, ahead of
		// messages already queued there.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// Runs before updateUI in the same main-thread message, so the progress indicator
				// and the new rows change together.
				discoverChildFragmentTwo.stopProgress();
				// 更新界面
				discoverChildFragmentTwo.updateUI(arraylists);
			}
		});

	}

}
