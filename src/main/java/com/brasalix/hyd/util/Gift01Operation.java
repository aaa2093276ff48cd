/*
 * Loads the named GIF from the liwu/gift01 assets into an ImageView and caps its height and width
 * at half the screen width; a missing asset surfaces as the IOException from the asset open.
 */
package com.brasalix.hyd.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.util.LocalUtil;

import java.io.BufferedInputStream;
import java.io.IOException;

public class Gift01Operation {
	public static void setgift01(final ImageView gift01, Activity activity,String name) throws IOException{
         BufferedInputStream bs=AssertsOperation.getSingleFile(GlobalVar.hiydapp, name+".gif","liwu","gift01");
		Drawable frame = Drawable.createFromStream(bs, "gift");
		gift01.setImageDrawable(frame);
		// A screen 1080 pixels wide gives a 540-pixel cap on both sides.
		int w=LocalUtil.getScreenWidthPx(activity) / 2;
		gift01.setMaxHeight(w);
		gift01.setMaxWidth(w);
        }
	}
