/*
 * Covers the activity with a bare spinning ProgressBar that neither the back key nor an outside
 * touch can close. The caller must keep the returned dialog and dismiss it itself.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import wen.ddsjw.mhd.R;

/**
 * 请求进行中盖在界面上的等待框
 */
public class CoverDialog extends Dialog {
	public CoverDialog(Activity act) {
		super(act, R.style.mmm);
		setContentView(new ProgressBar(act));
		setCancelable(false);
	}

	public static CoverDialog showCoverDialog(Activity act) {
		CoverDialog dialog = new CoverDialog(act);
		dialog.show();
		return dialog;
	}
}
