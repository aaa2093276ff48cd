/*
 * Sends a voice or picture message packet together with its file and records the result on the
 * local message. The background handler builds an update keyed by the packet's bh and queues it on
 * the database thread pool.
 */
package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import android.content.Context;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Manage_msglydl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带文件的单聊消息(语音、图片): 包和文件一起发到 8026。
 * 回复第 0 行 p1 为 "1" 是发送成功，结果在后台写回这条消息的发送状态
 */
public abstract class SingleChatTastk extends MTBaseTask {

	public SingleChatTastk(Context ct, Parameter pa, String filePath) {
		super(pa, filePath);
		setBackHandler(new BackHandler() {
			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				final HashMap<String, String> row = new HashMap<String, String>();
				// bh comes from the sent packet, so it matches the row that Kk3_Pack saved for the
				// same message.
				row.put("bh", SingleChatTastk.this.pa.getData().get("bh"));
				// A null or empty reply counts as a failure and sets the status to "-1". Only a
				// header p1 of "1" marks the message as sent.
				boolean ok = result != null && !result.isEmpty() && "1".equals(result.get(0).get("p1"));
				row.put("status", ok ? "1" : "-1");
				// 和写入这条消息在同一个数据库线程，保证先写入后更新
				HiydApplication.database_threadpool.execute(new Runnable() {
					public void run() {
						new Manage_msglydl().updateonemessage(row);
					}
				});
			}
		});
	}
}
