/*
 * Posts a short Toast with a fixed string resource to the main looper, so the calls return at once
 * from any thread and the text appears when the main thread runs.
 */
package com.brasalix.hyd.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;

import wen.ddsjw.mhd.R;

/**
 * 网络错误提示，可在后台线程调用
 */
public class ErrorDealUtils {
	public static void netWorkExeption() {
		show(R.string.net_not_well);
	}

	public static void serverOverTimeException() {
		show(R.string.connect_timeout);
	}

	private static void show(final int res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GlobalVar.hiydapp, res, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
