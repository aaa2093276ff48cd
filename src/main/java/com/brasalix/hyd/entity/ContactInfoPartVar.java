/*
 * Refreshes the online-status indicators of the message fragment from any thread by posting the
 * work to the main looper.
 */
package com.brasalix.hyd.entity;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.frament.MessageFrament;

/**
 * 自己的资料(在线状态、谁可以搭讪)更新后刷新消息标签上的状态图标
 */
public class ContactInfoPartVar {

	public static void updateUI() {
		// Posting to the main looper makes this callable from background threads, since setDs and
		// setOnlineStatus touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (HiydApplication.singlechatpartVar == null) {
					return;
				}
				MessageFrament f = HiydApplication.singlechatpartVar.get_singlechatframent();
				if (f != null) {
					f.setDs();
					f.setOnlineStatus();
				}
			}
		});
	}
}
