/*
 * Requests user profiles for a list of dd values and stores them. The constructor builds the
 * packet, with one data row per dd after the header, and installs a background handler that saves
 * the whole reply through UserInfoDao. onResult then hands the reply to the subclass's
 * onUsersInfoResult.
 */
package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import android.content.Context;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 查询用户资料 kk=2,ss=3: 每个要查的 dd 是一行 x 数据(p1=dd)。
 * 返回的第 0 行是包头，后面每行是一个用户的资料(p1 dd, p2 昵称, p3 年龄, p4 性别, p33 头像...)，
 * 资料在后台存入用户资料表
 */
public abstract class GetUserInfoTask extends MTBaseTask {
	private Context ct;

	/**
	 * @param dd 自己的dd
	 * @param ssu 自己的ssu
	 * @param dds 要查的用户
	 * @param f 业务类型
	 */
	public GetUserInfoTask(String dd, String ssu, String[] dds, String f, Context ct) {
		// pack is static because it has to run inside the super() call, before any instance field
		// is set.
		super(pack(dd, ssu, dds, f), SEND_DEFULTE);
		this.ct = ct;
		setBackHandler(new BackHandler() {
			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				// 包头那行带 kk，saveUsersInfo 会跳过
				UserInfoDao.saveUsersInfo(GetUserInfoTask.this.ct, result);
			}
		});
	}

	private static Parameter pack(String dd, String ssu, String[] dds, String f) {
		Parameter p = new Parameter();
		p.put(new ProHead("2", f, "3", dd, dd, "0", ssu));
		p.put("bh", LogUtil.getCurrentTimeMillis());
		// A null array sends a request with only the header and no users to look up.
		if (dds != null) {
			for (String d : dds) {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("p1", d);
				// Each dd gets its own row, so asking for three users adds three rows with p1 set
				// to each dd.
				p.addModen2Data(row);
			}
		}
		return p;
	}

	@Override
	public void onResult(ArrayList<HashMap<String, String>> ress) {
		// The handler receives the raw reply, header row included. By the time this runs, the
		// background save has already been done.
		onUsersInfoResult(ress);
	}

	/**
	 * 在ui线程处理查询结果，失败时为空列表
	 */
	public abstract void onUsersInfoResult(ArrayList<HashMap<String, String>> result);
}
