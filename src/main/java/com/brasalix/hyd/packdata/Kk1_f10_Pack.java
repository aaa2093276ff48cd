/*
 * Builds the feedback request: a header from dd to dd with h "0" and session ssu, then the packet
 * number bh, B "0" and the text in p1.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

/**
 * 意见反馈: kk 为 "1", f 为 "10", ss 为 "1"; p1 为意见内容
 */
public class Kk1_f10_Pack {
	public static Parameter pack_advise(String dd, String ssu, String bh,
			String advise) {
		ProHead pv = new ProHead("1", "10", "1", dd, dd, "0", ssu);
		Parameter param = new Parameter();
		param.put(pv);
		param.put("bh", bh);
		param.put("B", "0");
		param.put("p1", advise);// 意见内容
		return param;
	}
}
