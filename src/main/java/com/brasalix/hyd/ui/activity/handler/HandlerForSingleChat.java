/*
 * Links the single chat screen to storage. loadMessage reads the history on database_threadpool
 * and gives it to the activity on the main thread, and the send methods pass straight to the
 * activity's own send methods. After close() drops the activity, pending reads and later sends are
 * ignored. The static task map is shared by every instance and is guarded by the synchronized
 * static add and remove methods.
 */
package com.brasalix.hyd.ui.activity.handler;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Manage_msglydl;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.SingleChatTastk;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 单聊界面的处理: 从数据库读出聊天记录，发送文本、图片、语音(交给界面的发送方法)，
 * 记录正在上传的语音、图片任务
 */
public class HandlerForSingleChat {
	/** 正在上传的任务，键是包号 */
	private static Map<String, SingleChatTastk> tasks = new HashMap<String, SingleChatTastk>();
	private ChatActivity_for_Single act;
	/**
	 * Bound to the main looper, so posts run on the UI thread whichever thread built this object.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public HandlerForSingleChat(ChatActivity_for_Single act) {
		this.act = act;
	}

	public static synchronized void addTask(String key, SingleChatTastk task) {
		tasks.put(key, task);
	}

	public static synchronized void removeTask(String key) {
		tasks.remove(key);
	}

	/**
	 * 在数据库线程读出和 peerDd 的聊天记录，读完在主线程显示
	 */
	public void loadMessage(final String peerDd) {
		final String self = GlobalVar.selfDd;
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				final ArrayList<HashMap<String, String>> rows = new Manage_msglydl().readChat(self, peerDd);
				handler.post(new Runnable() {
					public void run() {
						// A read that finishes after close() is dropped here.
						if (act != null) {
							act.setData(rows);
							act.selectLastOne();
						}
					}
				});
			}
		});
	}

	public void sendText(CharSequence text, String peerDd, Map<String, String> userInfo) {
		if (act != null) {
			act.send(text);
		}
	}

	public void sendPhoto(String path, String peerDd, Map<String, String> userInfo) {
		if (act != null) {
			act.sendPhoto(path);
		}
	}

	public void sendVoice(String path, String peerDd, Map<String, String> userInfo) {
		if (act != null) {
			act.sendVoice(path);
		}
	}

	public void close() {
		act = null;
	}
}
