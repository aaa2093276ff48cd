/*
 * Shows a short text message that closes itself after time milliseconds, or earlier when the user
 * taps the message or outside it.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 一闪而过的提示: 显示 text，time 毫秒后自己关闭，点一下也关闭
 */
public class FlashDialog extends Dialog {

	public FlashDialog(Context context, int theme) {
		super(context, theme);
	}

	public static FlashDialog showFlashDialog(Activity act, String text, long time) {
		final FlashDialog dialog = new FlashDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_flash, null);
		((TextView) layout.findViewById(R.id.flash_text)).setText(text);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(act);
		dialog.show();
		// The Handler binds to the calling thread's looper, so this must run on a looper thread,
		// normally the UI thread. The isShowing check skips the dismiss when a tap has already
		// closed the dialog.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}, time);
		return dialog;
	}
}
