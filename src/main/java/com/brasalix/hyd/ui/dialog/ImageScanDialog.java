/*
 * Displays one drawable resource in a dialog sized to the full screen and closes it on a tap
 * anywhere on the layout.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasalix.util.LocalUtil;

import wen.ddsjw.mhd.R;

/**
 * 全屏查看一张图片资源，点击关闭
 */
public class ImageScanDialog extends Dialog {

	public ImageScanDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ImageScanDialog show(Activity act, int resId) {
		final ImageScanDialog dialog = new ImageScanDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_image_scan, null);
		// The root was inflated with no parent, so the screen-sized params are set on it here.
		// setContentView below passes the same params so the window uses them.
		layout.setLayoutParams(new ViewGroup.LayoutParams(LocalUtil
				.getScreenWidthPx(act), LocalUtil.getScreenHeightPx(act)));
		ImageView iv = (ImageView) layout.findViewById(R.id.iv_scan);
		iv.setImageResource(resId);
		layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		});

		dialog.setContentView(layout, layout.getLayoutParams());
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}
}
