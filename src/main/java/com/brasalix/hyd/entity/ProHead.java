/*
 * Carries the seven protocol header fields as public strings that the pack classes fill. The map
 * constructor reads them by key, so any absent key leaves its field null.
 */
package com.brasalix.hyd.entity;

import java.util.HashMap;

/**
 * 协议头: kk 业务, f 业务类型, ss 子命令, j 发送者, m 接收者, h 群号或目标, su 会话
 */
public class ProHead {
	public String kk;
	public String f;
	public String ss;
	public String j;
	public String m;
	public String h;
	public String su;

	public ProHead(String kk, String f, String ss, String j, String m, String h, String su) {
		this.kk = kk;
		this.f = f;
		this.ss = ss;
		this.j = j;
		this.m = m;
		this.h = h;
		this.su = su;
	}

	public ProHead(HashMap<String, String> map) {
		this(map.get("kk"), map.get("f"), map.get("ss"), map.get("j"), map.get("m"), map.get("h"),
				map.get("su"));
	}
}
