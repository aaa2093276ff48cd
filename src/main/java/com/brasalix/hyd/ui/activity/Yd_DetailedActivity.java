/*
 * Shows one night club's details, looked up by the "ydCode" extra in the cached club list through
 * SchoolDao.findClub. showYd is static and takes any Activity, so another screen whose layout has
 * the same view ids can reuse it. The code is shown immediately. The picture (p1), name (p2) and
 * description (p5) fill in after the background lookup.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.dao.SchoolDao;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 夜店详情。extra "ydCode" 为夜店号，资料取自缓存的夜店列表(SchoolDao)。
 */
public class Yd_DetailedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yd_detailed);
		((TextView) findViewById(R.id.tv_yd_title)).setText(R.string.yd_detailed_title);
		showYd(this, getIntent().getStringExtra("ydCode"));
	}

	/**
	 * 在 act_yd_detailed 的视图里显示夜店 ydCode 的名称、图片和介绍
	 */
	static void showYd(final Activity act, final String ydCode) {
		((TextView) act.findViewById(R.id.tv_yd_code)).setText(ydCode);
		new AsyncTask<Object, Object, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Object... params) {
				return SchoolDao.findClub(ydCode, act.getApplicationContext());
			}

			@Override
			protected void onPostExecute(HashMap<String, String> row) {
				TextView name = (TextView) act.findViewById(R.id.tv_yd_name);
				TextView nr = (TextView) act.findViewById(R.id.tv_yd_nr);
				ImageView img = (ImageView) act.findViewById(R.id.iv_yd_img);
				// No row, or no picture address, hides the image view entirely instead of showing
				// a placeholder.
				if (row == null || row.get("p1") == null) {
					img.setVisibility(View.GONE);
				} else {
					MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), img, row.get("p1"), R.drawable.erroimg);
				}
				// With no cached row the name shows the no-data text and the description keeps its
				// layout default.
				if (row == null) {
					name.setText(R.string.yd_no_data);
				} else {
					name.setText(row.get("p2"));
					nr.setText(row.get("p5"));
				}
			}
		}.execute("");
	}

	public void back(View v) {
		finish();
	}
}
