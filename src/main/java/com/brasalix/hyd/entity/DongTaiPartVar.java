/*
 * Clears stored unread markers for feed types and refreshes whichever feed screens are currently
 * open.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Setting;

/**
 * 动态(好友微博、推荐微博)。未读类型: "1" 好友微博(kk=5 推送，由好友微博页打开时处理)，
 * "2" 推荐微博(kk=7 推送记下的 Setting hywbNew)。
 */
public class DongTaiPartVar {

	/**
	 * 清除一类动态的未读标记
	 */
	public static void clearUnreadByType(String type) {
		// Only type "2" has a stored marker; other types are ignored here.
		if ("2".equals(type)) {
			Setting.saveBooleanBydd(GlobalVar.hiydapp, GlobalVar.selfDd, "hywbNew", false);
		}
	}

	/**
	 * 刷新打开着的动态页面(好友微博、推荐微博)的列表，可在任意线程调用
	 */
	public void updateUI() {
		// Each screen is refreshed only if its reference is set, so closed screens are skipped.
		if (HiydApplication.remarkAndPraisePartVar.friendCircleActivity != null) {
			HiydApplication.remarkAndPraisePartVar.friendCircleActivity.updateUI();
		}
		if (FriendCirclePartVar.recommendActivity != null) {
			FriendCirclePartVar.recommendActivity.updateUI();
		}
	}
}
