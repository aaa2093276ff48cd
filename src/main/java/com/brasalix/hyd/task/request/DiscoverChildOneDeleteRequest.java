/*
 * Sends one encrypted request whose body carries a single "sno" value, next to fixed header values
 * and the current user's id and ssu from GlobalVar, then parses the reply with getModeOneMap.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataThread;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.util.LogUtil;

import java.util.HashMap;

public class DiscoverChildOneDeleteRequest extends SendDataThread {

	/**
	 * Placed in the body under "sno"; this is the only value that varies between instances.
	 */
	private String sno;

	public DiscoverChildOneDeleteRequest(String sno) {
		this.sno = sno;
	}

	@Override
	public void run() {

		// 拼接发送字节流
		HashMap<String, String> headMap = new HashMap<String, String>();
		headMap.put("kk", "2");
		headMap.put("f", "24");
		headMap.put("ss", "5");
		headMap.put("h", "88");
		headMap.put("bh", LogUtil.getCurrentTimeMillis());
		headMap.put("j", GlobalVar.selfDd);
		headMap.put("m", GlobalVar.selfDd);
		headMap.put("su", GlobalVar.ssu);

		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("sno", sno);

		byte[] sendData = PackageData.getModelOneSendData(headMap, null,
				bodyMap);

		byte[] serverData = sendEncryDataAndGetServerData(sendData);

		// 解析服务器返回字节流
		getModeOneMap(serverData);

		Handler handler = new Handler(Looper.getMainLooper());

		handler.postAtFrontOfQueue(new Runnable() {

			@Override
			public void run() {
			}
		});

	}

}
