/*
 * Builds the two magazine requests. They share the header kk "1", f "20" and the fields bh and B
 * "0"; the list request adds the page and the category, and the content request adds the issue
 * number.
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

/**
 * 逛(杂志): kk 为 "1", f 为 "20"
 */
public class Kk1_f20_Pack {

	/**
	 * 某一类的期刊列表: ss 为 "1"; ind 为页码，type 为类别("1" 影视，"2" 美妆)
	 */
	public static Parameter pack_getQK(String dd, String ssu, String bh, String ind,
			String type) {
		Parameter pa = new Parameter();
		// Same header as pack_getContent except that ss is "1".
		ProHead head = new ProHead("1", "20", "1", dd, dd, "0", ssu);
		pa.put(head);
		pa.put("bh", bh);
		pa.put("B", "0");
		pa.put("ind", ind);
		pa.put("type", type);
		return pa;
	}

	/**
	 * 一期的内容: ss 为 "2"; qkh 为期刊号
	 */
	public static Parameter pack_getContent(String dd, String ssu, String bh, String qkh) {
		Parameter pa = new Parameter();
		ProHead head = new ProHead("1", "20", "2", dd, dd, "0", ssu);
		pa.put(head);
		pa.put("bh", bh);
		pa.put("B", "0");
		pa.put("qkh", qkh);
		return pa;
	}
}
