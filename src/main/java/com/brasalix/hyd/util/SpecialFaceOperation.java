/*
 * Decodes the named PNG from the liwu/expressionOne assets, makes the ImageView visible with that
 * bitmap, and sets its layout width and height to half the screen width. The cast needs the view's
 * layout params to be RelativeLayout.LayoutParams, and a missing asset surfaces as IOException.
 */
package com.brasalix.hyd.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.util.LocalUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

public class SpecialFaceOperation {
	public static void setSpecialFace1(ImageView img, Activity activity,
			String name) throws IOException {
		BufferedInputStream bis = AssertsOperation.getSingleFile(GlobalVar.hiydapp, name
				+ ".png", "liwu", "expressionOne");
		Bitmap bitmap = BitmapFactory.decodeStream(bis);
		img.setVisibility(View.VISIBLE);
		img.setImageBitmap(bitmap);
		RelativeLayout.LayoutParams sp=(RelativeLayout.LayoutParams) img.getLayoutParams();
		sp.width=LocalUtil.getScreenWidthPx(activity)/2;
		sp.height=LocalUtil.getScreenWidthPx(activity)/2;
	}
}
