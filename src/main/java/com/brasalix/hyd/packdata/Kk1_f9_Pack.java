/*
 * Builds the unfriend request: header kk "1", f "9", ss "1" from dd to dd, then bh, B "0" and the
 * friend's dd in p1.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

/**
 * 解除好友: kk 为 "1", f 为 "9", ss 为 "1"; p1 为对方的dd
 */
public class Kk1_f9_Pack {
	public static Parameter pack_delly(String dd, String hydd, String ssu, String bh) {
		ProHead pv = new ProHead("1", "9", "1", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("B", "0");
		param.put("p1", hydd);// 对方dd
		return param;
	}
}
