/*
 * Fetches the keyword list and stores it. The background handler skips the header row, collects
 * the non-empty wrod values and saves them with KeywrodsDao, and onResult does nothing.
 */
package com.brasalix.hyd.task.realation;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import android.content.Context;

import com.brasalix.hyd.dao.KeywrodsDao;
import com.brasalix.hyd.packdata.Kk1_f21_Pack;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从服务器取敏感词(kk=1 f=21 ss=9)，回复的 x1..xn 每行一个 wrod，存入敏感词表
 */
public class LoadKeyWrodsTask extends MTBaseTask {

	public LoadKeyWrodsTask(String dd, String ssu, final Context context) {
		super(Kk1_f21_Pack.pack_getKeywrods(dd, ssu, LogUtil.getCurrentTimeMillis()), SEND_DEFULTE);
		// Only the application context is captured, so the callback does not keep the caller's
		// context.
		final Context ct = context.getApplicationContext();
		setBackHandler(new BackHandler() {
			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				// 第一行是包头
				if (result == null || result.size() < 2) {
					return;
				}
				ArrayList<String> words = new ArrayList<String>();
				for (int i = 1; i < result.size(); i++) {
					String w = result.get(i).get("wrod");
					// Rows with a missing or empty wrod are skipped, so they never reach the
					// table.
					if (w != null && w.length() > 0) {
						words.add(w);
					}
				}
				KeywrodsDao.saveAll(words, ct);
				LogUtil.logw("LoadKeyWrodsTask", "keywords=" + words.size());
			}
		});
	}

	/**
	 * Nothing to do on the UI thread, because the result is fully handled in the background.
	 */
	@Override
	public void onResult(ArrayList<HashMap<String, String>> result) {
	}
}
