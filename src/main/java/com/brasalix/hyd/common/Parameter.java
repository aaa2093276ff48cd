/*
 * Collects request fields and turns them into the <en> XML body that MTBaseTask encrypts and
 * sends. Header keys come first in the fixed HEAD order, then a constant B of 0. Next come the
 * remaining fields in insertion order, then each added row wrapped as <x1>, <x2> and so on.
 */
package com.brasalix.hyd.common;

import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.packdata.PackageData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数: 协议头、body 字段和 x1..xn 行，toXml(2) 生成发送的 xml
 */
public class Parameter {
	private static final String[] HEAD = { "kk", "f", "ss", "h", "bh", "j", "m", "su" };
	private Map<String, String> data = new LinkedHashMap<String, String>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	/**
	 * Copies the protocol header. bh from HEAD is not set here, so it is written only if put("bh",
	 * ...) was called.
	 */
	public void put(ProHead head) {
		put("kk", head.kk);
		put("f", head.f);
		put("ss", head.ss);
		put("j", head.j);
		put("m", head.m);
		put("h", head.h);
		put("su", head.su);
	}

	public void put(String key, String value) {
		data.put(key, value);
	}

	public void addModen2Data(Map<String, String> row) {
		rows.add(row);
	}

	public Map<String, String> getData() {
		return data;
	}

	/**
	 * For example, kk and uid put in that order, plus one row with key a, give the tag sequence
	 * kk, B, uid, then x1 holding a; each value passes through PackageData.turnXml.
	 */
	public String toXml(int model) {
		StringBuilder sb = new StringBuilder(
				"<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><en>");
		for (String key : HEAD) {
			append(sb, key, data.get(key));
		}
		append(sb, "B", "0");
		for (Map.Entry<String, String> e : data.entrySet()) {
			// A B put by the caller is skipped, so the fixed B of 0 is never duplicated.
			if (!isHead(e.getKey()) && !"B".equals(e.getKey())) {
				append(sb, e.getKey(), e.getValue());
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			sb.append("<x").append(i + 1).append(">");
			for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
				append(sb, e.getKey(), e.getValue());
			}
			sb.append("</x").append(i + 1).append(">");
		}
		return sb.append("</en>").toString();
	}

	private static boolean isHead(String key) {
		for (String h : HEAD) {
			if (h.equals(key)) {
				return true;
			}
		}
		return false;
	}

	private static void append(StringBuilder sb, String key, String value) {
		// Null values are left out entirely rather than written as empty tags.
		if (value != null) {
			sb.append("<").append(key).append(">").append(PackageData.turnXml(value))
					.append("</").append(key).append(">");
		}
	}
}
