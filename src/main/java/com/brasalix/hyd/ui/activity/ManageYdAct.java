/*
 * Shows one club's details for management. It uses the club detail layout with a different title
 * and lets Yd_DetailedActivity.showYd fill it from the ydCode extra.
 */
package com.brasalix.hyd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 管理夜店。extra "ydCode" 为自己有管理权限的夜店号(见 WritheDao)，显示这家夜店的资料。
 */
public class ManageYdAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_yd_detailed);
		((TextView) findViewById(R.id.tv_yd_title)).setText(R.string.manage_yd_title);
		// The extra goes through unchecked and can be null.
		Yd_DetailedActivity.showYd(this, getIntent().getStringExtra("ydCode"));
	}

	public void back(View v) {
		finish();
	}
}
