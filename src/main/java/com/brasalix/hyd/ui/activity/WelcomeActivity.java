/*
 * Shows the welcome layout for one second, then opens LoginActivity and finishes.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import wen.ddsjw.mhd.R;

/**
 * 欢迎页(通知栏消息点开的页面): 显示片刻后进入登录页，登录页用保存的账号自动登录
 */
public class WelcomeActivity extends BaseActivity {
	private Handler handler = new Handler();

	private Runnable toLogin = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		handler.postDelayed(toLogin, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops LoginActivity from being started after the user has
		// already left this screen.
		handler.removeCallbacks(toLogin);
		super.onDestroy();
	}
}
