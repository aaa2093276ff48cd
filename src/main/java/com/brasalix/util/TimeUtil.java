/*
 * Every call builds its own SimpleDateFormat in the default time zone, as that class is not
 * thread-safe.
 */
package com.brasalix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具。消息时间的格式是 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentTime() {
		return getsj(FORMAT, System.currentTimeMillis());
	}

	public static String getsj(String pattern, long ms) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	/** getCurrentTime 格式的时间转成毫秒，不能解析时为 0 */
	public static long getTime(String time) {
		if (time == null) {
			return 0;
		}
		try {
			// Lenient by default, so month 13 rolls into the next year; null or unparsable text
			// gives 0.
			return new SimpleDateFormat(FORMAT).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** 晚上 23 点到早上 7 点 */
	public static boolean timeIsNight() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Wraps past midnight: hours 23 and 0 to 6 count, 7 does not.
		return hour >= 23 || hour < 7;
	}

	/** 中午 12 点到 14 点 */
	public static boolean timeIsNoon() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 12 && hour < 14;
	}
}
