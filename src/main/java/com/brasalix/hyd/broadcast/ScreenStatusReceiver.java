/*
 * Turns screen broadcasts into a status: screen-off gives "l" and any other action "s". It is
 * resent as brasalix.statue_change with the extra statue.
 */
package com.brasalix.hyd.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕状态: 灭屏时心跳状态为 l，亮屏或解锁时为 s，通过 "brasalix.statue_change" 通知 MhdService
 */
public class ScreenStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String statue = Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) ? "l" : "s";
		Intent i = new Intent("brasalix.statue_change");
		i.putExtra("statue", statue);
		context.sendBroadcast(i);
	}
}
