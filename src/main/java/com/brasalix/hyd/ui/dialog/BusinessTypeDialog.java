/*
 * Small popup at screen offsets x and y that shows the icon for business type f and the name gna.
 * getIcon maps f to a drawable and returns 0 when none exists, in which case the icon view is
 * hidden. A null name shows the unknown string. The dialog is shown at once and returned to the
 * caller.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 商圈弹窗: 在 (x,y) 处显示当前商圈(业务类型 f)的图标和名称 gna。
 */
public class BusinessTypeDialog extends Dialog {

	public BusinessTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	public static BusinessTypeDialog showBusinessTypeDialog(Activity act, int x, int y, String gna, String f,
			View anchor) {
		final BusinessTypeDialog dialog = new BusinessTypeDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_business_type, null);

		ImageView icon = (ImageView) layout.findViewById(R.id.iv_business_type);
		int res = getIcon(f);
		if (res != 0) {
			icon.setBackgroundResource(res);
		} else {
			icon.setVisibility(View.GONE);
		}
		((TextView) layout.findViewById(R.id.tv_business_name)).setText(gna == null ? act.getString(R.string.unknow) : gna);

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// With LEFT and TOP gravity, x and y are offsets from the top-left corner: x=100 and y=200
		// put the popup 100 pixels right and 200 down.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}

	/**
	 * 业务类型的图标: 3 蕾丝, 5 百乐, 12 交友, 4 校园生活, 2 夜店, 18 附近
	 */
	private static int getIcon(String f) {
		// The literal is on the left of each equals call, so a null f falls through every branch
		// to 0.
		if ("3".equals(f)) {
			return R.drawable.newkj_ls;
		} else if ("5".equals(f)) {
			return R.drawable.newkj_bl;
		} else if ("12".equals(f)) {
			return R.drawable.newkj_jy;
		} else if ("4".equals(f)) {
			return R.drawable.xysh;
		} else if ("2".equals(f)) {
			return R.drawable.ydzt;
		} else if ("18".equals(f)) {
			return R.drawable.fj;
		}
		return 0;
	}
}
