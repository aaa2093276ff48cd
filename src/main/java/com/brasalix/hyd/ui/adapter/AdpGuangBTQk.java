/*
 * Two-column grid of one issue's entries that reuses AdpGuangQk's data, count and position ids
 * with its own row layout. Each row shows the p1 image, or the load placeholder when p1 is missing
 * or empty. The p2 caption is shown only when present and is hidden otherwise, so a recycled row
 * carries no stale caption.
 */
package com.brasalix.hyd.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 一期期刊的内容瀑布流(两列)。行的键: p1 图片路径, p2 说明文字(可空)。
 * 数据和 getItemId 同期刊列表(点击时按 id 取行)。
 */
public class AdpGuangBTQk extends AdpGuangQk {

	public AdpGuangBTQk(ArrayList<HashMap<String, String>> data, int screenWidth) {
		super(data, screenWidth);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adp_guang_btqk, parent, false);
		}
		HashMap<String, String> row = data.get(position);
		ImageView img = ViewHolder.get(convertView, R.id.iv_guang_bt);
		TextView text = ViewHolder.get(convertView, R.id.tv_guang_bt);
		// 图片宽为半屏，按图片比例显示，最高一屏宽
		img.setMaxHeight(width);
		String url = row.get("p1");
		if (url != null && url.length() > 0) {
			MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), MyImageLoaderHelper.defOption,
					img, url);
		} else {
			// Without this branch a recycled row would keep the previous row's image.
			img.setImageResource(R.drawable.load);
		}
		String p2 = row.get("p2");
		if (p2 != null && p2.length() > 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(p2);
		} else {
			text.setVisibility(View.GONE);
		}
		return convertView;
	}
}
