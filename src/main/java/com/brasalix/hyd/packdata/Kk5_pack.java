/*
 * Builds the paged request for friends' posts, asking with the user's own dd as both sender and
 * target and a fresh time-based bh.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

/**
 * 好友微博(kk=5)
 */
public class Kk5_pack {

	/**
	 * 好友的微博，按页: kk 为 "5", ss 为 "3"; ind 为页码(从1开始)
	 */
	public static Parameter getRemarkAndPraise(String f, String dd, String ssu, int ind) {
		Parameter pa = new Parameter();
		ProHead head = new ProHead("5", f, "3", dd, dd, "0", ssu);
		pa.put(head);
		pa.put("bh", System.currentTimeMillis() + "");
		// B is fixed at "0" here and in the recommended-posts request.
		pa.put("B", "0");
		pa.put("ind", ind + "");
		return pa;
	}
}
