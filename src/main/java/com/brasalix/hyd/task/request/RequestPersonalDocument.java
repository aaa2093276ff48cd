/*
 * Loads another user's profile as an AsyncTask on port 8025. doInBackground sends the prepared
 * bytes encrypted, keeps the first row of the reply's "body" list, and queues saving that row on
 * the shared database thread pool. onPostExecute either fills and builds the activity's screen
 * from that row or, when no row came back, shows a toast and finishes the activity.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataAsyntask;

import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 个人主页其他的网络请求
 */
public class RequestPersonalDocument extends SendDataAsyntask {

	private PersonalHomePage_OtherActivity personalHomePage_otherActivity;

	private byte[] sendByte = null;

	private HashMap<String, String> body;

	public RequestPersonalDocument(byte[] sendByte,
			PersonalHomePage_OtherActivity activity) {
		this.sendByte = sendByte;
		this.personalHomePage_otherActivity = activity;
		// Set in the constructor, so the port is in place before execute starts doInBackground.
		this.setPort(String.valueOf(8025));
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Object... arg0) {
		byte[] serverByte = sendEncryDataAndGetServerData(sendByte);
		HashMap<String, Object> serverMap = getModelTwoForDiscover(serverByte);

		@SuppressWarnings("unchecked")
		ArrayList<HashMap<String, String>> serverList = serverMap == null ? null
				: (ArrayList<HashMap<String, String>>) serverMap.get("body");

		ArrayList<HashMap<String, String>> resultList;

		// A failed request, or a missing or empty body, yields null, which onPostExecute turns into
		// a toast followed by closing the activity.
		if (serverList == null || serverList.size() == 0) {
			resultList = null;
		} else {
			// Only the first row is used; any further rows are dropped.
			HashMap<String, String> serverMapTwo = serverList.get(0);
			resultList = new ArrayList<HashMap<String, String>>();
			resultList.add(serverMapTwo);

			// Saving runs on a separate pool, so doInBackground returns without waiting for it,
			// and the screen may show the row before it is stored.
			HiydApplication.database_threadpool.execute(new Runnable() {

				@Override
				public void run() {
					UserInfoDao.saveUsersInfo(personalHomePage_otherActivity,
							resultList);
				}
			});
		}

		return resultList;
	}

	// 界面处理:
	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		// A null activity skips both branches, so nothing is shown and nothing is finished.
		if (personalHomePage_otherActivity != null) {
			if (result != null) {
				personalHomePage_otherActivity.setData(result.get(0));
				personalHomePage_otherActivity.initui(true);
			} else {
				Toast.makeText(personalHomePage_otherActivity,
						R.string.getdata_fail, Toast.LENGTH_SHORT).show();
				personalHomePage_otherActivity.finish();
			}

		}
	}

}
