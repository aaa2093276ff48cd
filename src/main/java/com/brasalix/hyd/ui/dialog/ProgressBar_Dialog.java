/*
 * Shows a spinner with an optional message while a request runs and tells the caller through its
 * handler when the user cancels it. Outside touches are ignored, but the back key still cancels.
 * That cancel, or an explicit cancel() call, posts what to the handler; a plain dismiss() posts
 * nothing.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 请求进行中的等待框：转圈加一句提示(为空时不显示)，取消时给handler发what
 */
public class ProgressBar_Dialog extends Dialog {

	public ProgressBar_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressBar_Dialog showProgressBar_Dialog(Activity act,
			final Handler handler, String msg, final int what) {
		ProgressBar_Dialog dialog = new ProgressBar_Dialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_progressbar, null);
		TextView tv = (TextView) layout.findViewById(R.id.progressbar_dialog_text);
		if (msg == null || msg.length() == 0) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(msg);
		}
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// A null handler is allowed; cancelling then just closes the dialog.
				if (handler != null) {
					handler.sendEmptyMessage(what);
				}
			}
		});
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}
}
