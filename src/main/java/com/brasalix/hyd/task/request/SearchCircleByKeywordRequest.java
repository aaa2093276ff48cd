/*
 * Searches within a group by keyword for CircleMemberFrament. run() puts the keyword in the body
 * under "rege" and the group flag in the header, sends the request encrypted, and reads rows from
 * the reply's "body" entry. It hands those rows, together with the keyword, to dealSearchResult on
 * the main thread. The header layout and reply handling match the active-group search, apart from
 * one fixed header value, the group flag and the body.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.frament.CircleMemberFrament;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchCircleByKeywordRequest extends SendDataThread {

	private CircleMemberFrament circleMemberFrament;

	private String groupFlag;

	/**
	 * Sent to the server and also passed back to dealSearchResult with the rows, so the fragment
	 * receives both in one call.
	 */
	private String keyword;

	public SearchCircleByKeywordRequest(CircleMemberFrament circleMemberFrament, String groupFlag, String keyword) {
		this.circleMemberFrament = circleMemberFrament;
		this.groupFlag = groupFlag;
		this.keyword = keyword;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "6");
		headMap.put("f", groupFlag);
		headMap.put("ss", "16");
		headMap.put("h", "0");
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("rege", keyword);

		byte[] sendData = null;
		sendData = PackageData.getModelOneSendData(headMap, null, bodyMap);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		// If no bytes come back (a failed request gives none), log and return without posting, so
		// dealSearchResult is not called.
		if (serverData == null || serverData.length == 0) {
			LogUtil.loge(getClass().getName(), "关键字搜索请求返回字节流为空");
			return;
		}

		HashMap<String, Object> modelTwoMap = getModelTwoForDiscover(serverData);

		@SuppressWarnings("unchecked")
		List<HashMap<String, String>> serverList = (List<HashMap<String, String>>) modelTwoMap
				.get("body");

		// A new list is built from the parsed rows before the post, so the Runnable captures only
		// final locals.
		final ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>(
				serverList);

		Handler handler = new Handler(Looper.getMainLooper());

		// The Handler on the main Looper moves the fragment call off this worker thread, and
		// postAtFrontOfQueue places it ahead of messages already waiting.
		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
				// 更新界面
				circleMemberFrament.dealSearchResult(result, keyword);
			}
		});

	}

}
