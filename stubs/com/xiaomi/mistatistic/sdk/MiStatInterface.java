/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves.
 * The screens report page starts and ends to it; it keeps the current page and sends nothing.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {
	private static String currentPage;

	public static void recordPageStart(Context context, String pageName) {
		currentPage = pageName;
	}

	public static void recordPageEnd() {
		currentPage = null;
	}
}
