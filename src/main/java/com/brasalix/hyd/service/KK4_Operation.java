/*
 * Runs one kk=4 group-message push. It drops a message already stored for the same bh and sender,
 * then lets Back_kk4_operation save it and send its broadcast and notice. It checks the database
 * again, and only a message that was actually stored, came from someone else and has f and h is
 * posted to the main thread for the two in-memory group views.
 */
package com.brasalix.hyd.service;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.GlobalVar;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接 kk=4 的推送(群消息)。Back_kk4_operation 存消息和群缓存行、广播 "brasalix.group_message" 并提醒；
 * 别人发来的新消息再在主线程放入圈子群聊界面(CirclePartVar)和群列表(GroupListDataSourcePartVar)。
 * 同一条消息(包号 bh 和发送者 j 相同)只处理一次。
 */
public class KK4_Operation implements Runnable {
	private ArrayList<HashMap<String, String>> message;

	public KK4_Operation(ArrayList<HashMap<String, String>> message) {
		this.message = message;
	}

	@Override
	public void run() {
		final HashMap<String, String> row = message.get(0);
		String bh = row.get("bh");
		String j = row.get("j");
		// A push without bh skips this duplicate check and is always processed.
		if (bh != null && Group_chat_dataDao.isSaved(bh, j, GlobalVar.selfDd)) {
			return;
		}
		new Back_kk4_operation(message, GlobalVar.hiydapp.getApplicationContext()).executeBackoperation();
		// 未存入(缺 q6 或写库失败)或自己发的消息不进界面
		if (bh == null || j.equals(GlobalVar.selfDd) || !Group_chat_dataDao.isSaved(bh, j, GlobalVar.selfDd)
				|| row.get("f") == null || row.get("h") == null) {
			return;
		}
		// The in-memory views are changed only on the main looper, never on the worker thread
		// running this task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Each view gets its own copy of the row, so a change made by one does not show up
				// in the other.
				HiydApplication.circlePartVar.addOneMessageToCircleGroup(new HashMap<String, String>(row));
				HiydApplication.groupListDataSourcePartVar.addOneMessage(new HashMap<String, String>(row));
			}
		});
	}
}
