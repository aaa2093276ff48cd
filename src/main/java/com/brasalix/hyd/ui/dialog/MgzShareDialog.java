/*
 * Asks the user, when leaving a magazine issue's page, whether to share it first. Share cancels
 * the dialog, opens the system chooser with a plain-text message built from the issue title, then
 * finishes the activity. Leave finishes without sharing; cancel and an outside touch keep the page
 * open.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 离开期刊内容页时的分享提示: "分享"打开系统分享后离开，"离开"直接关闭页面，"取消"留在页面
 */
public class MgzShareDialog extends Dialog {

	public MgzShareDialog(Context context, int theme) {
		super(context, theme);
	}

	public static MgzShareDialog show(final Activity act, String qkh, final String qkbt) {
		final MgzShareDialog dialog = new MgzShareDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_mgz_share, null);
		// A null title becomes an empty string so that formatting never writes the word "null"
		// into the title or the shared text.
		final String title = qkbt == null ? "" : qkbt;
		TextView tv = (TextView) layout.findViewById(R.id.tv_mgz_share_title);
		tv.setText(act.getString(R.string.mgz_share_title, title));

		layout.findViewById(R.id.tv_mgz_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				share(act, title);
				act.finish();
			}
		});
		layout.findViewById(R.id.tv_mgz_leave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				act.finish();
			}
		});
		layout.findViewById(R.id.tv_mgz_cancel).setOnClickListener(new View.OnClickListener() {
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

	/**
	 * 用系统分享发出这一期(标题 qkbt)
	 */
	public static void share(Activity act, String qkbt) {
		// share is public and can be called without the dialog. It also maps a null title to an
		// empty string on its own.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, act.getString(R.string.mgz_share_text, qkbt == null ? "" : qkbt));
		act.startActivity(Intent.createChooser(i, act.getString(R.string.mgz_share)));
	}
}
