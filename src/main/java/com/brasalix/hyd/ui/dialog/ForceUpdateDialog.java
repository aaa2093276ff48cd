/*
 * Shows an uncancellable system-note alert saying the app must be updated. Its only button
 * finishes the given activity, so the back key cannot skip it.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import wen.ddsjw.mhd.R;

/**
 * 版本太旧，必须更新后才能使用; 确定后关闭界面
 */
public class ForceUpdateDialog {
	public static AlertDialog showForceUpdateDialog(final Activity act) {
		return new AlertDialog.Builder(act).setTitle(R.string.sys_note)
				.setMessage(R.string.force_update).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						act.finish();
					}
				}).show();
	}
}
