/*
 * Stand-in for the Xiaomi statistics SDK (com.xiaomi.mistatistic.sdk), which no registry serves.
 * The screens report page starts and ends to it; it records and sends nothing.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;

public class MiStatInterface {

	public static void recordPageStart(Context context, String pageName) {
	}

	public static void recordPageEnd() {
	}
}
