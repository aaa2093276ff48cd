/*
 * Asks the server for a list of active groups on behalf of CircleGroupListFragment. run() sends an
 * encrypted request made only of header fields, with no body map, and parses the reply into rows
 * from its "body" entry. It copies those rows into a new list and posts them to dealSearchResult
 * on the main thread.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.CircleGroupListFragment;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActiveCircleRequest extends SendDataThread {

	private CircleGroupListFragment listFragment;

	public SearchActiveCircleRequest(CircleGroupListFragment listFragment) {
		this.listFragment = listFragment;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "6");
		headMap.put("f", "0");
		headMap.put("ss", "14");
		headMap.put("h", "0");
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		byte[] sendData = null;
		// No body map is passed; only the header, including the user's id and ssu from GlobalVar,
		// goes out.
		sendData = PackageData.getModelOneSendData(headMap, null, null);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		// If no bytes come back (a failed request gives none), log and return without posting, so
		// dealSearchResult is not called.
		if (serverData == null || serverData.length == 0) {
			LogUtil.loge(getClass().getName(), "搜索活跃群请求返回字节流为空");
			return;
		}

		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		// Copied into a fresh list captured by the posted Runnable, so the fragment receives its
		// own ArrayList rather than the parser's list.
		final ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(
				serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// Posted through a Handler on the main Looper because the fragment is updated from the
		// main thread; postAtFrontOfQueue puts it ahead of queued messages.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// 更新界面
				listFragment.dealSearchResult(result);
			}
		});

	}
}
