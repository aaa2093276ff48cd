/*
 * Caches school and club lists per region code as a single JSON array string in tables schools and
 * clubs, along with the save time. The public read and save pairs pass their table name to private
 * helpers that convert between row maps and JSON. read puts a time entry in front of the rows so
 * callers can judge how old the cache is. findClub scans every cached club list for one club
 * number.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 按地区码缓存服务器给的学校列表(表 schools)和夜店列表(表 clubs)。
 * 一个地区码一行: body 为各行(键值)的 JSON 数组, last_time 为保存时的毫秒数。
 */
public class SchoolDao {

	private static final String SCHOOLS = "schools";
	private static final String CLUBS = "clubs";

	/**
	 * 读学校列表。没有缓存时返回 null；否则第 0 行为 {time: 保存时间毫秒}，其后为学校行(gno, gna)
	 */
	public static ArrayList<HashMap<String, String>> read(String code, Context ct) {
		return read(SCHOOLS, code, ct);
	}

	public static void save(String code, ArrayList<HashMap<String, String>> rows, Context ct) {
		save(SCHOOLS, code, rows, ct);
	}

	/**
	 * 读夜店列表，格式同 read
	 */
	public static ArrayList<HashMap<String, String>> readClubs(String code, Context ct) {
		return read(CLUBS, code, ct);
	}

	public static void saveClubs(String code, ArrayList<HashMap<String, String>> rows, Context ct) {
		save(CLUBS, code, rows, ct);
	}

	/**
	 * 在所有缓存的夜店里找夜店号为 gno 的一行，找不到返回 null
	 */
	public static HashMap<String, String> findClub(String gno, Context ct) {
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		Cursor c = null;
		try {
			c = db.rawQuery("select body from " + CLUBS, null);
			while (c.moveToNext()) {
				// A body that is not valid JSON throws into the catch below, which logs and
				// returns null for the whole search.
				for (HashMap<String, String> row : fromJson(c.getString(0))) {
					if (gno != null && gno.equals(row.get("gno"))) {
						return row;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.loge("SchoolDao", e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	private static ArrayList<HashMap<String, String>> read(String table, String code, Context ct) {
		if (code == null) {
			return null;
		}
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.READONLY);
		ArrayList<HashMap<String, String>> result = null;
		Cursor c = null;
		try {
			c = db.rawQuery("select body,last_time from " + table + " where code=?", new String[]{code});
			// With no row for the code the result stays null, so callers can tell "no cache" from
			// an empty cached list, which gives just the time entry.
			if (c.moveToFirst()) {
				result = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> time = new HashMap<String, String>();
				time.put("time", c.getString(1));
				result.add(time);
				// Rows follow the time entry, so row 1 onward is the cached data; for example, two
				// saved schools give a list of three maps.
				result.addAll(fromJson(c.getString(0)));
			}
		} catch (Exception e) {
			LogUtil.loge("SchoolDao", e.getMessage());
			// Any failure, such as a malformed body, yields null, the same as having no cache.
			result = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	private static void save(String table, String code, ArrayList<HashMap<String, String>> rows, Context ct) {
		if (code == null) {
			return;
		}
		SQLiteDatabase db = DBOpenHelper.getDatabase(ct, DBOpenHelper.WRITEABEL);
		ContentValues cv = new ContentValues();
		cv.put("code", code);
		cv.put("body", toJson(rows));
		// Stored as text of the millisecond time, which read hands back unchanged in the time
		// entry.
		cv.put("last_time", System.currentTimeMillis() + "");
		try {
			// replace inserts, or replaces a row that conflicts on a unique key; errors are logged
			// and the save is dropped.
			db.replace(table, null, cv);
		} catch (Exception e) {
			LogUtil.loge("SchoolDao", e.getMessage());
		}
	}

	private static String toJson(ArrayList<HashMap<String, String>> rows) {
		JSONArray ary = new JSONArray();
		for (HashMap<String, String> row : rows) {
			// Each row map becomes one JSON object with the same keys.
			ary.put(new JSONObject(row));
		}
		return ary.toString();
	}

	private static ArrayList<HashMap<String, String>> fromJson(String body) throws Exception {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		if (body == null) {
			return rows;
		}
		JSONArray ary = new JSONArray(body);
		for (int i = 0; i < ary.length(); i++) {
			JSONObject o = ary.getJSONObject(i);
			HashMap<String, String> row = new HashMap<String, String>();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				// optString returns each value as text, so every value comes back as a String.
				row.put(k, o.optString(k));
			}
			rows.add(row);
		}
		return rows;
	}
}
