/*
 * Builds the paged request for recommended posts, taking identity, session and region from
 * GlobalVar, so the user must be logged in and gco set before calling.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;

/**
 * 推荐微博(kk=7)
 */
public class Kk7_pack {

	/**
	 * 推荐的微博，按页: kk 为 "7", f 为 "12", ss 为 "3"; ind 为页码(从1开始)，gco 为当前地区编码
	 */
	public static Parameter recommendationSS3(int ind) {
		Parameter pa = new Parameter();
		// dd fills both identity slots, and selfDd and ssu are read at call time. If they are
		// called before login, these values are null in the header.
		ProHead head = new ProHead("7", "12", "3", GlobalVar.selfDd, GlobalVar.selfDd, "0",
				GlobalVar.ssu);
		pa.put(head);
		pa.put("bh", System.currentTimeMillis() + "");
		pa.put("B", "0");
		pa.put("ind", ind + "");
		// gco narrows the recommendations to the current region code.
		pa.put("gco", GlobalVar.gco);
		return pa;
	}
}
