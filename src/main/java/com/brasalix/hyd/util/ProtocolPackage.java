/*
 * Holds public string fields that are null until set. getProtocolBody copies the non-null ones
 * into a new map on every call, so editing that map leaves the object unchanged.
 */
package com.brasalix.hyd.util;

import java.util.HashMap;

/**
 * 一条群消息的协议字段。getProtocolBody() 得到的表既是界面上的消息行、数据库的行，
 * 也是发送时 ProHead(HashMap) 取包头的来源
 */
public class ProtocolPackage {
	public String kk;
	public String f;
	public String ss;
	public String h;
	public String bh;
	public String j;
	public String m;
	/** 会话号，包头里的键是 su */
	public String ssu;
	public String fsjs;
	public String gift;
	public String sj;
	public String status;
	public String q1;
	public String q2;
	public String q3;
	public String q4;
	public String q5;
	public String q6;
	public String q7;

	/**
	 * 字段名作键，值为null的字段不放入
	 */
	public HashMap<String, String> getProtocolBody() {
		HashMap<String, String> map = new HashMap<String, String>();
		put(map, "kk", kk);
		put(map, "f", f);
		put(map, "ss", ss);
		put(map, "h", h);
		put(map, "bh", bh);
		put(map, "j", j);
		put(map, "m", m);
		// The only key that differs from its field name: ssu goes under su.
		put(map, "su", ssu);
		put(map, "fsjs", fsjs);
		put(map, "gift", gift);
		put(map, "sj", sj);
		put(map, "status", status);
		put(map, "q1", q1);
		put(map, "q2", q2);
		put(map, "q3", q3);
		put(map, "q4", q4);
		put(map, "q5", q5);
		put(map, "q6", q6);
		put(map, "q7", q7);
		return map;
	}

	/**
	 * Skipping null keeps unset fields out, so containsKey tells set from unset; an empty string
	 * is still put.
	 */
	private static void put(HashMap<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
