/*
 * Shows the registration agreement layout as a static screen, and clickBack closes it when the
 * layout's back control is tapped.
 */
package com.brasalix.hyd.ui.activity;

import android.os.Bundle;
import android.view.View;

import wen.ddsjw.mhd.R;

public class RegisterAgreementActivity extends BaseActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement);
	}
	
	public void clickBack(View v) {
		finish();
	}
}
