/*
 * Wraps the "setting" SharedPreferences file for typed get and save calls. Global keys are stored
 * under their own name and per-account keys under ddKey(dd, key), so the same setting name keeps a
 * separate value for each account. Every save calls commit, which writes to disk before returning.
 */
package com.brasalix.hyd.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasalix.hyd.entity.GlobalVar;

/**
 * 设置。全局的键直接存；按账号(dd)存的键写成 dd_key。
 */
public class Setting {
	private static final String NAME = "setting";

	private static SharedPreferences sp(Context ct) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return ct.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static String ddKey(String dd, String key) {
		// For dd "100" and key "sound" the stored key is "100_sound"; a null dd gives
		// "null_sound".
		return dd + "_" + key;
	}

	public static String getString(Context ct, String key, String def) {
		return sp(ct).getString(key, def);
	}

	public static void saveString(Context ct, String key, String value) {
		// commit returns whether the write succeeded, but that result is ignored here.
		sp(ct).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ct, String key, boolean def) {
		return sp(ct).getBoolean(key, def);
	}

	public static void saveBoolean(Context ct, String key, boolean value) {
		sp(ct).edit().putBoolean(key, value).commit();
	}

	public static long getLong(Context ct, String key, long def) {
		return sp(ct).getLong(key, def);
	}

	public static void saveLong(Context ct, String key, long value) {
		sp(ct).edit().putLong(key, value).commit();
	}

	public static String getStringBydd(String dd, String key, String def) {
		// Uses the application context held in GlobalVar, so that field must already be set.
		return getStringBydd(GlobalVar.hiydapp, dd, key, def);
	}

	public static String getStringBydd(Context ct, String dd, String key, String def) {
		return sp(ct).getString(ddKey(dd, key), def);
	}

	public static void saveString4dd(String dd, String key, String value) {
		// Writes through GlobalVar.hiydapp rather than a passed context, and uses the same dd_key
		// form as getStringBydd.
		sp(GlobalVar.hiydapp).edit().putString(ddKey(dd, key), value).commit();
	}

	public static boolean getBooleanBydd(Context ct, String dd, String key, boolean def) {
		return sp(ct).getBoolean(ddKey(dd, key), def);
	}

	public static void saveBooleanBydd(Context ct, String dd, String key, boolean value) {
		sp(ct).edit().putBoolean(ddKey(dd, key), value).commit();
	}

	public static int getIntBydd(String dd, Context ct, String key, int def) {
		return sp(ct).getInt(ddKey(dd, key), def);
	}

	public static void saveIntBydd(String dd, Context ct, String key, int value) {
		sp(ct).edit().putInt(ddKey(dd, key), value).commit();
	}

	public static void remove(Context ct, String key, String dd) {
		// Removes only the per-account form dd_key; a global key saved by name alone is not
		// affected.
		sp(ct).edit().remove(ddKey(dd, key)).commit();
	}
}
