/*
 * Confirmation dialog built and shown in one static call, which returns the dialog so the caller
 * can dismiss it. Only the OK button sends what to the handler. Cancel, back and touching outside
 * all close it without a message.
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
 * 确认框: 显示 msg，点确定时给 handler 发 what，点取消什么也不发
 */
public class Attention_Dialog extends Dialog {

	public Attention_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static Attention_Dialog showAttention_Dialog(Activity act, final Handler handler, String msg,
			final int what) {
		final Attention_Dialog dialog = new Attention_Dialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_attention, null);
		((TextView) layout.findViewById(R.id.attention_msg)).setText(msg);
		layout.findViewById(R.id.attention_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before sending, so the dialog is already closing when the message is
				// queued.
				dialog.dismiss();
				if (handler != null) {
					// Delivered on the handler's own thread; with a null handler, OK only closes
					// the dialog.
					handler.sendEmptyMessage(what);
				}
			}
		});
		layout.findViewById(R.id.attention_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}
}
