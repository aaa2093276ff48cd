/*
 * Runs a registration as an AsyncTask. doInBackground sends the prepared bytes without encryption
 * and parses the one reply twice, into a reply map and a body map. onPostExecute closes the
 * dialog, shows a failure toast when the reply map is empty, applies a default property for a set
 * "h", and saves dd and ssu before opening the main screen.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataAsyntask;

import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.RegisterActivity;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 注册请求
 */
public class Regist extends SendDataAsyntask {

	private byte[] sendByte = null;

	private RegisterActivity registerActivity;

	public Regist(byte[] sendByte, RegisterActivity registActivity) {
		this.sendByte = sendByte;
		this.registerActivity = registActivity;
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Object... arg0) {
		// 发送参数信息到发送序列,再从网络接收返回信息到服务器返回序列
		byte[] serverByte = sendUnEncryDataAndGetServerData(sendByte);

		// 对服务器返回序列进行解析,提取内容
		HashMap<String, String> serverMap = getModelOneMap(serverByte);
		HashMap<String, String> body = getBodyMap(serverByte);
		// Order matters: onPostExecute reads index 0 as the reply map and index 1 as the body map.
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		resultList.add(serverMap);
		resultList.add(body);
		return resultList;
	}

	@Override
	public void onPostExecute(ArrayList<HashMap<String, String>> resultList) {
		// 界面处理:
		HashMap<String, String> serverMap = resultList.get(0);
		HashMap<String, String> body = resultList.get(1);

		// Closed before any check, so the dialog goes away whatever the outcome.
		registerActivity.dialogCancel();

		if (serverMap == null || serverMap.isEmpty()) {
			Toast.makeText(registerActivity, R.string.register_fail,
					Toast.LENGTH_SHORT).show();
			return;
		}

		String h = body.get("h");

		// With h absent or "0" no default is applied; any other value, such as "5", is passed to
		// defaultProperty.
		if (h != null && !h.equals("0")) {
			LogUtil.logw(getClass().getName(), "缺省测试 h=" + h);
			HiydApplication.circlePropertyPartVar.defaultProperty(h);
		}

		String dd = serverMap.get("dd");
		String ssu = serverMap.get("ssu");

		// Both values must be non-null and non-empty; otherwise nothing is stored and the screen
		// does not change.
		if (dd != null && dd.length() > 0 && ssu != null && ssu.length() > 0) {

			// 缓存用户名,ssu:
			registerActivity.keepData(dd, ssu);

			//跳转到主界面
			registerActivity.turnToFramentMain();

		}
	}
}
