/*
 * Maintains the local follow, fan, friend and blacklist tables through FriendsDao, treating
 * friendship as mutual following. Follow and fan changes are written on the caller's thread, so a
 * read right afterwards sees them. List loading runs on the database thread and returns the dd
 * list by broadcast.
 */
package com.brasalix.hyd.operation.dataOperation;

import android.content.Context;
import android.content.Intent;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.FriendsDao;
import com.brasalix.hyd.dao.UserInfoDao;

import java.util.ArrayList;
import java.util.Map;

/**
 * 本地的关系数据: 关注、好友(互相关注)、黑名单。
 * 关注和好友的变更在调用的线程里直接写库(一行), 所以调用后马上读到的就是新的关系;
 * 列表的读取放到数据库线程, 读完以 bh 为 action 广播, extra "data" 为dd列表。
 */
public class Relation_Operation {

	/**
	 * 关注了dd。对方也关注了我(粉丝表里有他, 或他的资料 p30 为 "1")时, 成为好友
	 */
	public static void addAttention(String dd, Context ct) {
		// The follow row is written before the check, so it is kept even when the profile lookup
		// returns null.
		FriendsDao.add(FriendsDao.GZLIST, dd);
		Map<String, String> user = UserInfoDao.findUserInfoByDd(ct, dd);
		if (FriendsDao.isIn(FriendsDao.FANSLIST, dd) || (user != null && "1".equals(user.get("p30")))) {
			FriendsDao.add(FriendsDao.HYLIST, dd);
		}
	}

	/**
	 * 取消关注dd: 不再互相关注, 也就不再是好友
	 */
	public static void removeAttentions(String dd, Context ct) {
		// Two rows are removed, so the other side's fan row remains and a later addAttention makes
		// the pair friends again.
		FriendsDao.remove(FriendsDao.GZLIST, dd);
		FriendsDao.remove(FriendsDao.HYLIST, dd);
	}

	/**
	 * 解除与dd的好友关系: 双方的关注都取消
	 */
	public static void removeFriend(String dd, Context ct) {
		// All three rows go, so neither addFans nor addAttention alone restores the friendship;
		// both sides must follow again.
		FriendsDao.remove(FriendsDao.HYLIST, dd);
		FriendsDao.remove(FriendsDao.GZLIST, dd);
		FriendsDao.remove(FriendsDao.FANSLIST, dd);
	}

	/**
	 * dd 喜欢(关注)了我(长连接推送): 记入粉丝表, 我也关注了他时成为好友
	 */
	public static void addFans(String dd) {
		FriendsDao.add(FriendsDao.FANSLIST, dd);
		if (FriendsDao.isIn(FriendsDao.GZLIST, dd)) {
			FriendsDao.add(FriendsDao.HYLIST, dd);
		}
	}

	/**
	 * dd 取消了对我的喜欢(长连接推送): 不再是粉丝, 也不再是好友
	 */
	public static void removeFans(String dd) {
		// The own follow row stays, so if they follow again, addFans makes the pair friends once
		// more.
		FriendsDao.remove(FriendsDao.FANSLIST, dd);
		FriendsDao.remove(FriendsDao.HYLIST, dd);
	}

	// 黑名单
	public static void loadBlackList(String bh, Context ct) {
		loadList(FriendsDao.BLACKLIST, bh, ct);
	}

	// 好友列表
	public static void loadFrends(String bh, Context ct) {
		loadList(FriendsDao.HYLIST, bh, ct);
	}

	/**
	 * The broadcast is sent from the worker thread; receivers for action bh find the dd list under
	 * the extra "data".
	 */
	private static void loadList(final String table, final String bh, final Context ct) {
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				ArrayList<String> dds = FriendsDao.getAll(table);
				Intent i = new Intent(bh);
				i.putExtra("data", dds);
				ct.sendBroadcast(i);
			}
		});
	}
}
