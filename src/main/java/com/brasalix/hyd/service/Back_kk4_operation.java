/*
 * Handles one incoming kk "4" message. It fills extra fields into the first message map and writes
 * the map to the group chat cache. Only if that write succeeds does it save the map to group chat
 * data. Only if both succeed does it broadcast the map and post a notification. The kind of
 * notification depends on the time of day and the gap since the last full alert.
 */
package com.brasalix.hyd.service;

import android.content.Context;
import android.content.Intent;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.util.LocalUtil;
import com.brasalix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class Back_kk4_operation extends Back_baseOperation {

	@Override
	public void executeBackoperation() {
		// Only the first map of the message list is processed.
		HashMap<String, String> package_msg = message.get(0);
		// j 为发送者号码
		String mobj = package_msg.get("j");
		String ncode = package_msg.get("q6");
		// A message without q6 is skipped entirely.
		if (ncode != null) {
			package_msg.put("q6", ncode);
			String f = package_msg.get("f");
			// 根据发送者类别 f 设置 h 与 m
			if ("12".equals(f)) {
				package_msg.put("h", ncode);
				package_msg.put("m", ncode);
			} else if ("3".equals(f) || "5".equals(f)) {
				package_msg.put("h", f + ncode);
				package_msg.put("m", f + ncode);
			}
			// 发送方身份（1自己发送，2他人发送）
			if (mobj.equals(GlobalVar.selfDd)) {
				package_msg.put("fsjs", "1");
				package_msg.put("status", "1");
			} else {
				package_msg.put("fsjs", "2");
				// 259200000 ms is three days. head is set from p33 only when a user map comes
				// back.
				Map<String, String> user = UserInfoDao.findFreshUserInfo(mobj, ct, 259200000L);
				if (user != null) {
					package_msg.put("head", user.get("p33"));
				}
			}
			package_msg.put("lastsj", package_msg.get("p3"));
			package_msg.put("zrddh", GlobalVar.selfDd);
			package_msg.put("nr", package_msg.get("p1"));
			package_msg.put("groupNo", package_msg.get("m"));
			package_msg.put("myddh", GlobalVar.selfDd);

			boolean ok = false;
			try {
				// A zero return or an exception both count as failure and stop the save, broadcast
				// and notification.
				ok = Group_chat_cacheDao
						.write_receive(package_msg, ct, GlobalVar.selfDd) != 0;
			} catch (Exception e) {
				ok = false;
				e.printStackTrace();
			}
			if (ok) {
				boolean saved = false;
				try {
					saved = Group_chat_dataDao.save(package_msg, ct) != 0;
				} catch (Exception e) {
					saved = false;
					e.printStackTrace();
				}
				if (saved && ok) {
					Intent intent = new Intent("brasalix.group_message");
					intent.putExtra("message", package_msg);// 放到广播的意图中
					ct.sendBroadcast(intent);
					long nowTime = System.currentTimeMillis();
					if (!TimeUtil.timeIsNight() && !TimeUtil.timeIsNoon()) { // 如果非睡眠通知的话
						// Example: lastTime 10000 and now 14000 gives a gap of 4000, so a quiet
						// note with "1" is posted and lastTime stays. At 16000 the full alert runs
						// and lastTime becomes 16000.
						if (nowTime - NoteUtil.lastTime > 5000) { // 两条消息之间间隔5秒以上
																	// 才进行震动与铃声

							if (GlobalVar.lyqlshake.equals("0")) {
								LocalUtil.Vibrate(ct, 500L);
							}
							NoteUtil.note(ct,
									ct.getString(R.string.app_name),
									package_msg.get("p1"),
									package_msg.get("p1"),
									GlobalVar.lyqlsound);
								 NoteUtil.lastTime=nowTime;
						} else {
							NoteUtil.note(ct,
									ct.getString(R.string.app_name),
									package_msg.get("p1"),
									package_msg.get("p1"), "1");
						}

					} else { // 如果睡眠通知
						 NoteUtil.note(ct,ct.getString(R.string.app_name) , package_msg.get("p1"), package_msg.get("p1"),"1");
					}
				}
			}
		}
	}

	public Back_kk4_operation(ArrayList<HashMap<String, String>> message,
			Context context) {
		super(message, context);
	}
}
