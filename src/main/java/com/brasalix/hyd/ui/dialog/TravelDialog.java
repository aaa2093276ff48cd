/*
 * Shows the province and city of the current circle in a small popup at window position (x, y). It
 * does not change the anchor when it opens. It only sets the anchor's background to resAfter once
 * the popup is dismissed, and skips that when the anchor is null.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 位置弹窗: 在 (x,y) 处显示当前圈子所在的省和市。关闭时把触发的图标换回 resAfter。
 */
public class TravelDialog extends Dialog {

	public TravelDialog(Context context, int theme) {
		super(context, theme);
	}

	public static TravelDialog showTravelDialog(Activity act, int x, int y, String sheng, String shi,
			final View anchor, final int resAfter) {
		final TravelDialog dialog = new TravelDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_travel, null);

		String unknow = act.getString(R.string.unknow);
		((TextView) layout.findViewById(R.id.tv_travel_sheng)).setText(sheng == null || sheng.length() == 0 ? unknow : sheng);
		((TextView) layout.findViewById(R.id.tv_travel_shi)).setText(shi == null || shi.length() == 0 ? unknow : shi);

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		// 弹窗左上角放在 (x,y)
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (anchor != null) {
					anchor.setBackgroundResource(resAfter);
				}
			}
		});
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}
}
