/*
 * Builds the follow and unfollow requests. Both go through pack_gz and differ only in ss, with the
 * target dd in p1.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

/**
 * 关注(喜欢): kk 为 "1", f 为 "19"; ss "1" 添加关注, "2" 取消关注; p1 为对方的dd
 */
public class Kk1_f19_Pack {
	public static Parameter pack_addgz(String dd, String gzdd, String ssu, String bh) {
		return pack_gz("1", dd, gzdd, ssu, bh);
	}

	public static Parameter pack_deletegz(String dd, String gzdd, String ssu, String bh) {
		return pack_gz("2", dd, gzdd, ssu, bh);
	}

	private static Parameter pack_gz(String ss, String dd, String gzdd, String ssu, String bh) {
		// Sender and receiver are both the own dd and h is fixed to "0"; the target travels only
		// in p1.
		ProHead pv = new ProHead("1", "19", ss, dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("B", "0");
		param.put("p1", gzdd);// 对方dd
		return param;
	}
}
