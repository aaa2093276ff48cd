/*
 * Shows a help page chosen by the int "sex" extra. A value of 1 uses the help_nan layout, 0 uses
 * help_nv, and -1 (also used when the extra is absent) shows an empty View. Any other value sets
 * no content view. Each help image is loaded from a drawable resource through the shared
 * ImageLoader, and tapping it opens ImageScanDialog with the same resource. The help_nv page also
 * has a now_set button that opens Chat_Set_DssetActivity.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brasalix.hyd.ui.dialog.ImageScanDialog;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import wen.ddsjw.mhd.R;

public class HelpActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default of -1 makes a missing extra fall into the blank-page branch.
		int sex = getIntent().getIntExtra("sex", -1);
		ImageView iv;

		if (sex == -1) {
			setContentView(new View(getApplicationContext()));
		} else {
			if (sex == 1) {
				// The view ids looked up below exist only after this layout is set, so each lookup
				// must follow setContentView.
				setContentView(R.layout.help_nan);
				// 引导相关
				iv = (ImageView) findViewById(R.id.iv_nan1);
				imageLoad(iv, R.drawable.help_nan_gz);

				iv = (ImageView) findViewById(R.id.iv_nan2);
				// iv_nan2 is given an image but no click handler in this branch.
				imageLoad(iv, R.drawable.help_nan_lt);

				iv = (ImageView) findViewById(R.id.iv_nan3);
				imageLoad(iv, R.drawable.help_qz);

				iv = (ImageView) findViewById(R.id.iv0);
				imageLoad(iv, R.drawable.help_qz1);

				iv = (ImageView) findViewById(R.id.iv_nan4);
				imageLoad(iv, R.drawable.help_nan_ds);

				iv = (ImageView) findViewById(R.id.iv_nan5);
				imageLoad(iv, R.drawable.help_nan_pic);

				// Each handler passes the same resource id its view was loaded with, so the dialog
				// shows the image that was tapped.
				findViewById(R.id.iv_nan1).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nan_gz);
							}
						});
				findViewById(R.id.iv0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgScan(R.drawable.help_qz1);
					}
				});
				findViewById(R.id.iv_nan3).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_qz);
							}
						});

				findViewById(R.id.iv_nan4).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nan_ds);
							}
						});

				findViewById(R.id.iv_nan5).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nan_pic);
							}
						});

			}
			// This is a separate if rather than an else. It is still exclusive, because sex cannot
			// be both 1 and 0.
			if (sex == 0) {
				setContentView(R.layout.help_nv);
				iv = (ImageView) findViewById(R.id.iv1);
				imageLoad(iv, R.drawable.help_qz);

				iv = (ImageView) findViewById(R.id.iv0);
				imageLoad(iv, R.drawable.help_qz1);

				iv = (ImageView) findViewById(R.id.iv2);
				imageLoad(iv, R.drawable.help_nv_qd);

				iv = (ImageView) findViewById(R.id.iv3);
				imageLoad(iv, R.drawable.help_ds_set);

				iv = (ImageView) findViewById(R.id.iv4);
				imageLoad(iv, R.drawable.help_nan_pic);

				iv = (ImageView) findViewById(R.id.iv5);
				imageLoad(iv, R.drawable.help_nv_jjql);

				findViewById(R.id.iv1).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_qz);
							}
						});
				findViewById(R.id.iv2).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nv_qd);
							}
						});
				findViewById(R.id.iv3).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_ds_set);
							}
						});

				findViewById(R.id.iv4).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nan_pic);
							}
						});

				findViewById(R.id.iv5).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								imgScan(R.drawable.help_nv_jjql);
							}
						});

				findViewById(R.id.iv0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgScan(R.drawable.help_qz1);
					}
				});

				// Only help_nv has this button; it opens the settings screen over the help page.
				findViewById(R.id.now_set).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								startActivity(new Intent(HelpActivity.this,
										Chat_Set_DssetActivity.class));
							}
						});
				// setOnClickListener replaces the earlier handler on iv0. Both handlers open
				// help_qz1, so the behaviour is the same either way.
				findViewById(R.id.iv0).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						imgScan(R.drawable.help_qz1);
					}
				});
			}
		}

	}

	/**
	 * Delegates to MyImageLoaderHelper with the ImageLoader singleton. Every help image in both
	 * layouts goes through this method.
	 */
	public void imageLoad(ImageView iv, int resId) {
		MyImageLoaderHelper
				.loadImage_res(ImageLoader.getInstance(), iv, resId);
	}

	/**
	 * Opens the scan dialog over this activity for the given drawable resource.
	 */
	public void imgScan(int resId) {
		ImageScanDialog.show(HelpActivity.this, resId);
	}

	/**
	 * The layout's back control closes the page; nothing else is saved or reset here.
	 */
	public void back(View view) {
		finish();
	}
}
