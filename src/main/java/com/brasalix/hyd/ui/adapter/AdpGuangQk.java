/*
 * Two-column grid of issues: each row shows the p2 cover, or the load placeholder, with the p3
 * title under it. The data list is held as given, so the caller's list is the adapter's list.
 * getItemId returns the position, which click handlers use to pick the row back out of data. width
 * holds the screen width, and subclasses read both protected fields.
 */
package com.brasalix.hyd.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 期刊瀑布流(两列)。行的键: p1 期刊号, p2 封面图路径, p3 标题。
 * getItemId 返回位置: 点击时按 id 取行。
 */
public class AdpGuangQk extends BaseAdapter {
	protected ArrayList<HashMap<String, String>> data;
	protected int width;

	public AdpGuangQk(ArrayList<HashMap<String, String>> data, int screenWidth) {
		this.data = data;
		this.width = screenWidth;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_guang_qk,
					parent, false);
		}
		HashMap<String, String> row = data.get(position);
		ImageView cover = ViewHolder.get(convertView, R.id.iv_guang_qk);
		TextView title = ViewHolder.get(convertView, R.id.tv_guang_qk);
		// 封面宽为半屏，高按 4:3
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cover.getLayoutParams();
		// The integer math runs in this order: a 1080 screen gives 1080 / 2 = 540, then 540 * 4 =
		// 2160, then 2160 / 3 = 720.
		lp.height = width / 2 * 4 / 3;
		cover.setLayoutParams(lp);
		String img = row.get("p2");
		if (img != null && img.length() > 0) {
			MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), MyImageLoaderHelper.defOption,
					cover, img);
		} else {
			cover.setImageResource(R.drawable.load);
		}
		title.setText(row.get("p3"));
		return convertView;
	}
}
