/*
 * Keeps a single process-wide flag that show sets and hide clears; nothing else is drawn or held.
 */
package com.brasalix.hyd.ui.slefdefined;

import android.content.Context;

/**
 * 应用在前台时的悬浮提示状态: 界面显示时 show，应用进入后台或界面关闭时 hide
 */
public class TastView {
	private static boolean showing;

	public static void show(Context context) {
		showing = true;
	}

	public static void hide(boolean close) {
		showing = false;
	}
}
