/*
 * Clears the saved unread markers of the main page by clearing feed type "2".
 */
package com.brasalix.hyd.entity;

/**
 * 主页面的共享数据
 */
public class FragmentMainPartVar {

	/**
	 * 清除主页面全部动态的未读数。保存下来的未读标记只有推荐微博(类型 "2")的；
	 * 好友微博的 kk=5 标记由好友微博页打开时自己清除。
	 */
	public static void resetAllDongTaiNums() {
		DongTaiPartVar.clearUnreadByType("2");
	}
}
