/*
 * Looks up region names and codes in a separate region database opened lazily through
 * DBOpenHelperLocate. getRow fetches a code's name, parent and level, and the public methods climb
 * one level to the parent when the code is a city (level "3"). Every lookup returns null or an
 * empty map when the database or code is missing, rather than throwing.
 */
package com.brasalix.hyd.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 按地区编码查省份、城市的名称和编号，数据来自DBOpenHelperLocate复制出来的hyd_locate库。
 * 表region(code, name, name_en, parent, level): level 1 全国，0 两种划分方式(00137按大区、00138按省份)，
 * 2 大区(以字母开头)或省份，3 城市。
 */
public class ManageLocateData {
	private Context context;
	/**
	 * Opened on first use by getDb and then reused for the life of this object.
	 */
	private SQLiteDatabase db;

	public ManageLocateData(Context context) {
		this.context = context;
	}

	/** 第一次用到时才打开(复制)数据库 */
	private synchronized SQLiteDatabase getDb() {
		// The method is synchronized, so two threads arriving together open the database only
		// once.
		if (db == null) {
			db = new DBOpenHelperLocate(context).getDb();
		}
		return db;
	}

	/** 编码对应的行: 名称(lang以"en"结尾时英文名), parent, level；没有时为null */
	private String[] getRow(String code, String lang) {
		SQLiteDatabase d = getDb();
		if (d == null || code == null) {
			return null;
		}
		// Any lang ending in "en", such as "en" or "zh_en", selects name_en; null or anything else
		// selects name.
		String col = lang != null && lang.endsWith("en") ? "name_en" : "name";
		Cursor c = d.rawQuery("select " + col + ", parent, level from region where code=?",
				new String[] { code });
		try {
			if (c.moveToFirst()) {
				// The array is always name, parent, level in that order, and the callers index it
				// as 0, 1, 2.
				return new String[] { c.getString(0), c.getString(1), c.getString(2) };
			}
			return null;
		} finally {
			c.close();
		}
	}

	public String getProvinceStr(String code) {
		return getProvinceStr(code, null);
	}

	/**
	 * 省份名: 城市编码取所在省份的名称，省份、大区和全国取自己的名称；lang以"en"结尾时取英文名
	 */
	public String getProvinceStr(String code, String lang) {
		String[] row = getRow(code, lang);
		if (row == null) {
			return null;
		}
		// For a city row, row[1] is its parent code, so a second lookup returns the province's
		// name; a missing parent gives null.
		if ("3".equals(row[2])) {
			String[] parent = getRow(row[1], lang);
			return parent == null ? null : parent[0];
		}
		return row[0];
	}

	public String getCityStr(String code) {
		return getCityStr(code, null);
	}

	/**
	 * 城市名: 编码本身的名称，没有这个编码时为null；lang以"en"结尾时取英文名
	 */
	public String getCityStr(String code, String lang) {
		String[] row = getRow(code, lang);
		return row == null ? null : row[0];
	}

	/**
	 * 全部省份，按编码排序: 编号 -> 名称
	 */
	public LinkedHashMap<String, String> getProvince() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		SQLiteDatabase d = getDb();
		if (d == null) {
			return map;
		}
		// Lists the children of "00138", ordered by code, and the LinkedHashMap keeps that order
		// for the caller.
		Cursor c = d.rawQuery("select code, name from region where parent=? order by code",
				new String[] { "00138" });
		try {
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return map;
	}

	/**
	 * 编码所属的省份编号: 城市取上级省份，大区取"00137"(按大区划分)，其他取编码本身
	 */
	public String getProvinceNum(String code) {
		String[] row = getRow(code, null);
		if (row == null) {
			// An unknown code is returned unchanged rather than null.
			return code;
		}
		// A city returns its parent code and a region under "00137" returns "00137"; a province
		// returns its own code.
		if ("3".equals(row[2]) || "00137".equals(row[1])) {
			return row[1];
		}
		return code;
	}

	/**
	 * 省份(或划分方式)下的城市: 编码 -> 名称
	 */
	public HashMap<String, String> getCity(String provinceNum) {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase d = getDb();
		if (d == null || provinceNum == null) {
			return map;
		}
		// No order by clause, and the result is a HashMap, so the caller gets no particular order.
		Cursor c = d.rawQuery("select code, name from region where parent=?",
				new String[] { provinceNum });
		try {
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return map;
	}
}
