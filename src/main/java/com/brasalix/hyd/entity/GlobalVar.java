/*
 * Holds process-wide state as static fields: account, session, profile, location, alert settings
 * and the server address. getFastestIP falls back to the configured server_host until a probe sets
 * fasterIP. setPoint and keywordFilter pass data on to UserInfoDao and SpecificStringUtil.
 */
package com.brasalix.hyd.entity;

import android.content.Context;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.service.LongLeank;
import com.brasalix.hyd.util.SpecificStringUtil;

import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 全局变量。登录后的账号、会话、个人资料、提醒设置和服务器地址。
 */
public class GlobalVar {
	public static HiydApplication hiydapp;
	public static Context this_;
	/**
	 * The signed-in account's dd, used as the owner key by the DAOs when no owner is passed.
	 */
	public static String selfDd;
	public static String ssu;
	public static HashMap<String, String> selfinfoHash;
	/** "13" 隐身, "14" 在线 */
	public static String online_statue = "14";
	public static String ds_statue = "1";
	public static String tempHead;
	public static String tempxc;
	public static String VERSION_NAME = "1.0";
	public static boolean isXiaomi = false;
	public static double lat;
	public static double lon;
	public static long locationTime;
	public static String phone;
	public static String gco;
	public static String language = "zh";
	public static String provinceLocated;
	public static String cityLocated;
	public static LongLeank longleank;
	// 提醒设置: "0" 开, 其他为关
	public static String lydlsound = "0";
	public static String lydlshake = "0";
	public static String lyqlsound = "0";
	public static String lyqlshake = "0";
	public static String hysound = "0";
	public static String hyshake = "0";
	/** 探测到的服务器地址，为空时用设置 server_host */
	public static String fasterIP;

	public static String getFastestIP() {
		// The first call without a probe result caches the configured host, so later calls return
		// it even before any probe runs.
		if (fasterIP == null) {
			fasterIP = hiydapp.getString(R.string.server_host);
		}
		return fasterIP;
	}

	/** 长连接发送失败后重新探测服务器 */
	public void testFastestIP() {
		// 只探测设置 server_host，连上后作为服务器地址
		Net.IO.IPTest test = new Net.IO.IPTest(hiydapp.getString(R.string.server_host), 8025);
		test.setOnConnectLisentener(new Net.IO.IPTest.OnConnectLisentener() {
			@Override
			public void onConnect(long startMs, long endMs, String ip, int port) {
				// Called back with the address that connected, which then replaces the stored
				// server address.
				fasterIP = ip;
			}
		});
		test.connect();
	}

	/** 自己资料里的积分(p38)存到本机用户表的积分列 */
	public void setPoint(Map<String, String> info) {
		final String point = info.get("p38");
		if (point != null) {
			// The database write runs on the shared database thread pool, so setPoint returns
			// before the point is stored.
			HiydApplication.database_threadpool.execute(new Runnable() {
				@Override
				public void run() {
					UserInfoDao.updateUserPoint(point);
				}
			});
		}
	}

	/** 过滤敏感词 */
	public static String keywordFilter(String text, Context context) {
		// SpecificStringUtil writes its result into the one-element array, which is how the
		// filtered text is returned here.
		String[] content = { text };
		SpecificStringUtil.isContansSkw(content, context);
		return content[0];
	}
}
