/*
 * Shares friend-blog state between the push handler and the blog page: a flag for new content, the
 * open page, and the current page of blogs. setBlogs drops the header row from a server reply,
 * keeps the remaining rows in memory and saves them on the database thread.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Manager_RemarkAndPraiseWbDao;
import com.brasalix.hyd.ui.activity.FriendCircleActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友微博(好近)的共享数据
 */
public class RemarkAndPraisePartVar {
	/** 长连接 kk=5 推送时置为 true: 下次打开好友微博页时从服务器加载 */
	public boolean hasnew;
	/** 打开着的好友微博页 */
	public FriendCircleActivity friendCircleActivity;
	/** 当前一页微博: 本地读出的，或服务器回复的 */
	public ArrayList<HashMap<String, String>> blogs;

	/**
	 * 服务器回复(第0行是协议头，之后每行一条微博)放进 blogs，并存入本地表 remarkwb。
	 * 第1页替换本地保存的微博，之后的页追加。没有回复(空列表)时 blogs 为 null。
	 */
	public void setBlogs(ArrayList<HashMap<String, String>> result, int page) {
		if (result == null || result.isEmpty()) {
			blogs = null;
			return;
		}
		// Copied into a new list, so later changes to result do not reach blogs or the saved rows;
		// for example, a reply of 11 rows gives 10 blogs.
		final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>(
				result.subList(1, result.size()));
		blogs = rows;
		// The account and the page flag are captured now because the save runs later on another
		// thread.
		final String dd = GlobalVar.selfDd;
		final boolean replace = page == 1;
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				Manager_RemarkAndPraiseWbDao.save(dd, rows, replace);
			}
		});
	}
}
