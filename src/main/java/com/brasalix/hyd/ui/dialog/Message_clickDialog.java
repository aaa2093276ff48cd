/*
 * Shows a menu for one chat message, with the message text and entries for resend, copy and
 * cancel. The dialog does no work itself: resend and copy only post what 1 or 2 to the caller's
 * handler, which must act on them, and then cancel the menu. Resend is wired only for type 1 and
 * is hidden for every other type.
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
 * 点一条消息弹出的菜单: type 1(自己发的)有"重发"(给handler发what 1)和"复制"(what 2)，
 * type 0 只有"复制"。isSingle 是单聊(true)还是群聊，两种菜单相同
 */
public class Message_clickDialog extends Dialog {
	private static final int WHAT_RESEND = 1;
	private static final int WHAT_COPY = 2;

	public Message_clickDialog(Context context, int theme) {
		super(context, theme);
	}

	public static Message_clickDialog show(Activity act, final Handler handler, int type, String text,
			boolean isSingle) {
		final Message_clickDialog dialog = new Message_clickDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_message_click, null);
		TextView tvText = (TextView) layout.findViewById(R.id.tv_msgclick_text);
		tvText.setText(text);
		TextView tvResend = (TextView) layout.findViewById(R.id.tv_msgclick_resend);
		if (type == 1) {
			tvResend.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// handler must not be null: both the resend and copy clicks call it without a
					// check.
					handler.sendEmptyMessage(WHAT_RESEND);
					dialog.cancel();
				}
			});
		} else {
			// GONE rather than INVISIBLE removes the resend row's space from the menu.
			tvResend.setVisibility(View.GONE);
		}
		layout.findViewById(R.id.tv_msgclick_copy).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendEmptyMessage(WHAT_COPY);
				dialog.cancel();
			}
		});
		layout.findViewById(R.id.tv_msgclick_cancel).setOnClickListener(new View.OnClickListener() {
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
