/*
 * Handles an incoming single-chat message (row 0 of the push). It marks the message as sent by
 * self or by another user and sets its status and time. It saves the message, and a duplicate that
 * saves nothing stops there. A saved message is passed to the in-memory session list and broadcast
 * to the chat screen and the session list. Only messages from other users then raise a
 * notification. Vibration and sound follow the friend or stranger settings, and they are muted at
 * night, at noon and within 5 seconds of the last full alert.
 */
package com.brasalix.hyd.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brasalix.hyd.dao.FriendsDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.util.LocalUtil;
import com.brasalix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 长连接收到的单聊消息(kk=3)，第 0 行是消息: j 发送者, m 接收者, ss 1文本 2语音 3图片, p1 内容,
 * p3 时间, q1~q8 发送者资料。
 * 存入消息表和会话列表(未读数加一)，广播给打开的单聊界面(应用内的 "SINGLE_CHAT_MESSAGE")和旧版会话列表
 * ("brasalixSingelChat")，按提醒设置发通知: 好友(FriendsDao)的用好友设置(hysound/hyshake)，其他人的用单聊设置(lydlsound/lydlshake)。
 * 新消息再由 LongLeank.single_memorydeal 在主线程交给内存里的会话列表(SingleChatPartVar.S_ManSinMessage)
 */
public class Back_kk3_operation extends Back_baseOperation {

	public Back_kk3_operation(ArrayList<HashMap<String, String>> message, Context ct) {
		super(message, ct);
	}

	@Override
	public void executeBackoperation() {
		HashMap<String, String> package_msg = message.get(0);
		String j = package_msg.get("j");
		// With no sender, or no logged-in user to compare against, the message is dropped without
		// saving.
		if (j == null || GlobalVar.selfDd == null) {
			return;
		}
		// 发送方身份(1自己发送，2他人发送)
		package_msg.put("fsjs", j.equals(GlobalVar.selfDd) ? "1" : "2");
		// Received messages are stored with status "1", unlike the "0" that Kk3_Pack writes for a
		// message being sent.
		package_msg.put("status", "1");
		if (package_msg.get("p3") == null) {
			// When the push carries no time, the local receive time is used instead.
			package_msg.put("p3", TimeUtil.getCurrentTime());
		}
		// 同一条消息已经存过时不再通知
		if (Single_chat_Operation.saveReceiveMessage(package_msg) == 0) {
			return;
		}
		// The in-memory update receives the whole list with the enriched row 0, including fsjs and
		// status.
		GlobalVar.longleank.single_memorydeal(message);
		Intent intent = new Intent("SINGLE_CHAT_MESSAGE");
		intent.putExtra("message", package_msg);
		// The local broadcast reaches only receivers inside the app, and the global broadcast that
		// follows reaches receivers registered by action name.
		LocalBroadcastManager.getInstance(ct).sendBroadcast(intent);
		ct.sendBroadcast(new Intent("brasalixSingelChat"));

		// A message whose sender is the user's own dd is saved and broadcast but never notified.
		if ("1".equals(package_msg.get("fsjs"))) {
			return;
		}
		String name = package_msg.get("q3");
		if (name == null || name.length() == 0) {
			// When the sender has no nickname, the app name is used as the notification title.
			name = ct.getString(R.string.app_name);
		}
		String text = noteText(package_msg);
		// Friendship decides which settings apply: hyshake and hysound for friends, lydlshake and
		// lydlsound for everyone else.
		boolean friend = FriendsDao.isInFriends(j, ct);
		long nowTime = System.currentTimeMillis();
		if (!TimeUtil.timeIsNight() && !TimeUtil.timeIsNoon()) {
			// 两条消息之间间隔5秒以上才震动和响铃
			if (nowTime - NoteUtil.lastTime > 5000) {
				// Vibrates only when the chosen shake setting is exactly "0".
				if ("0".equals(friend ? GlobalVar.hyshake : GlobalVar.lydlshake)) {
					LocalUtil.Vibrate(ct, 500L);
				}
				NoteUtil.note(ct, name, text, text, friend ? GlobalVar.hysound : GlobalVar.lydlsound);
				NoteUtil.lastTime = nowTime;
			} else {
				// Inside the 5-second window, the sound argument is "1" instead of the user's
				// setting, and there is no vibration.
				NoteUtil.note(ct, name, text, text, "1");
			}
		} else {
			NoteUtil.note(ct, name, text, text, "1");
		}
	}

	/** 通知里显示的内容: 语音、图片显示成 [语音]、[图片] */
	private String noteText(HashMap<String, String> msg) {
		// A text message, or any ss other than "2" or "3", shows p1. A missing p1 gives an empty
		// string.
		String ss = msg.get("ss");
		if ("2".equals(ss)) {
			return ct.getString(R.string.sound);
		} else if ("3".equals(ss)) {
			return ct.getString(R.string.message_image);
		}
		String p1 = msg.get("p1");
		return p1 == null ? "" : p1;
	}
}
