/*
 * Builds the request that sends longitude, latitude and language to get the area and default
 * circle, with a header from dd to dd and h "0".
 */
package com.brasalix.hyd.packdata;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;

public class Kk1_f23_Pack {

	/**
	 * 按经纬度取所在地区和默认圈子（kk=1,f=23,ss=1）
	 * 
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param s
	 *            语言：1中文，2英文
	 */
	public static Parameter pack_location(String lon, String lat, String s,
			String dd, String ssu, String bh) {
		Parameter pa = new Parameter();
		// 头
		pa.put(new ProHead("1", "23", "1", dd, dd, "0", ssu));
		pa.put("bh", bh);
		// 体
		pa.put("B", "0");
		// The coordinates are sent exactly as the caller's strings.
		pa.put("lon", lon);
		pa.put("lat", lat);
		pa.put("s", s);
		return pa;
	}
}
