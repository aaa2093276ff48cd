/*
 * Handles kk=1 pushes about likes and online status, working only from row 0 of the message. For
 * f=19 it reads like_num once and adjusts it, updates the fans table through Relation_Operation
 * and sends a broadcast. The cache_like counter is bumped only for a new like. For f=1 ss=14 it
 * stores the new status in GlobalVar and in settings before broadcasting, so receivers read the
 * new value. Any other f/ss combination is ignored.
 */
package com.brasalix.hyd.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Relation_Operation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接 kk=1 的推送(账号与关系):
 * f=19 ss=1 有人喜欢(关注)了我(j 为对方): 喜欢我的人数 like_num 加一，新喜欢数(cache_like)加一，对方记入粉丝表，
 * 广播 "brasalix.love.add"；
 * f=19 ss=2 有人取消了对我的喜欢(也是对方解除和我的好友关系时): like_num 减一，对方移出粉丝表和好友表，
 * 广播 "brasalix.like.change"(extra dd 为对方)；
 * f=1 ss=14 我的在线状态改为 p1("13" 隐身，"14" 在线): 广播 "onlinestatus_change"
 */
public class Back_kk1_operation extends Back_baseOperation {

	public Back_kk1_operation(ArrayList<HashMap<String, String>> message, Context context) {
		super(message, context);
	}

	@Override
	public void executeBackoperation() {
		HashMap<String, String> row = message.get(0);
		String f = row.get("f");
		String ss = row.get("ss");
		String self = GlobalVar.selfDd;
		if ("19".equals(f)) {
			// The count is read once and shared by both branches. For example, if like_num is 4,
			// ss=1 stores 5 and ss=2 stores 3.
			int num = Setting.getIntBydd(self, ct, "like_num", 0);
			if ("1".equals(ss)) {
				Setting.saveIntBydd(self, ct, "like_num", num + 1);
				addNewLike(self);
				Relation_Operation.addFans(row.get("j"));
				ct.sendBroadcast(new Intent("brasalix.love.add"));
			} else if ("2".equals(ss)) {
				// The guard keeps the counter from going negative. At 0, an unlike leaves it at 0.
				if (num > 0) {
					Setting.saveIntBydd(self, ct, "like_num", num - 1);
				}
				Relation_Operation.removeFans(row.get("j"));
				Intent intent = new Intent("brasalix.like.change");
				intent.putExtra("dd", row.get("j"));
				ct.sendBroadcast(intent);
			}
		} else if ("1".equals(f) && "14".equals(ss)) {
			String p1 = row.get("p1");
			// A push without p1 changes nothing and sends no broadcast.
			if (p1 != null) {
				GlobalVar.online_statue = p1;
				Setting.saveString4dd(self, "online_statue", p1);
				ct.sendBroadcast(new Intent("onlinestatus_change"));
			}
		}
	}

	/**
	 * 新喜欢数加一(表 cache_like，CacheLikeDAO.getByDD 读取)
	 */
	private void addNewLike(String dd) {
		SQLiteDatabase db = HiydApplication.WriteDB;
		// Locks on the shared write database so the update and the fallback insert run as one step
		// against other writers that lock the same object.
		synchronized (db) {
			// ifnull treats a null num as 0, so a row whose num is null becomes 1.
			SQLiteStatement st = db.compileStatement("update cache_like set num=ifnull(num,0)+1 where dd=?");
			st.bindString(1, dd);
			// No row was updated, so this dd has no cache_like row yet and one is created with num
			// 1. Together the update and insert add one to an existing row or create a new one.
			if (st.executeUpdateDelete() == 0) {
				ContentValues values = new ContentValues();
				values.put("dd", dd);
				values.put("num", "1");
				db.insert("cache_like", "dd", values);
			}
			st.close();
		}
	}
}
