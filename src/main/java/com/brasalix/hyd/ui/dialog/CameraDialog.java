/*
 * Pops a two-item menu just below an anchor view, offering to take a photo with a camera app or
 * pick one from the image gallery. showCameraDialog builds and shows the dialog in one call. It
 * swaps the anchor's background to resOpen while the menu is up and back to resClosed in the
 * dismiss listener. Each item cancels the dialog first, then hands its intent to open, which
 * launches it only if some activity can handle it.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import wen.ddsjw.mhd.R;

/**
 * 相机菜单: 在图标下方弹出"拍照"和"相册"两项，分别打开系统相机和系统相册。
 * 弹出时图标用 resOpen，关闭后换回 resClosed。
 */
public class CameraDialog extends Dialog {

	public CameraDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CameraDialog showCameraDialog(final Activity act, final View anchor, final int resClosed,
			int resOpen) {
		final CameraDialog dialog = new CameraDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_camera, null);

		layout.findViewById(R.id.tv_camera_take).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				open(act, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
			}
		});
		layout.findViewById(R.id.tv_camera_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				open(act, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
			}
		});

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		// 菜单放在图标的左下方
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// getLeft and getBottom are relative to the anchor's parent, not the window. The menu
		// therefore lines up with the anchor only when that parent starts at the window's
		// top-left; y places it 10 px below the anchor's bottom edge.
		lp.x = anchor.getLeft();
		lp.y = anchor.getBottom() + 10;
		window.setAttributes(lp);
		anchor.setBackgroundResource(resOpen);
		// cancel() also dismisses, so resClosed is restored whether the menu closes through an
		// item, a touch outside or the back key.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				anchor.setBackgroundResource(resClosed);
			}
		});
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}

	private static void open(Activity act, Intent i) {
		// 没有能处理的系统应用时不打开
		if (i.resolveActivity(act.getPackageManager()) != null) {
			act.startActivity(i);
		}
	}
}
