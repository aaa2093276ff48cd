/*
 * Signs a user in, either automatically at start from stored settings or through the form.
 * onCreate wires up the form and runs the automatic check. onResume then chooses between the
 * stored-account panel and a free account field, and sets loginstate, which click_Login reads to
 * decide where the account comes from. doLogin covers the screen with a dialog and runs LoginTask.
 * Its callbacks close the dialog, then either go to FramentMain with GlobalVar.selfDd and ssu set,
 * show the force-update dialog, or show a failure toast.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.LoginTask;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.hyd.ui.dialog.CoverDialog;
import com.brasalix.hyd.ui.dialog.ForceUpdateDialog;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class LoginActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initUi();
		login();
	}

	/**
	 * Automatic login at start. A stored force-update flag shows only the update dialog. If
	 * account and password are both stored: no ssu means a fresh login, and an ssu older than 120
	 * days means logging in again. Otherwise the stored values go straight to the main screen. A
	 * missing account or password, or one not to be remembered, leaves the form on screen.
	 */
	private void login() {
		String dd = Setting.getString(this, "self_dd", null);
		String ssu = Setting.getString(this, "slef_ssu", null);
		// 没勾记住密码时存着的密码只供本次登录用，启动时当作没有(没存过这个设置算勾了)
		String pwd = Setting.getBoolean(this, "isRemenberPwd", true) ? Setting.getString(this, "self_pwd", null) : null;
		boolean force_update = Setting.getBoolean(this, "foce_update",
				false);
		if (force_update) {
			ForceUpdateDialog.showForceUpdateDialog(this);
		} else {
			long bh = System.currentTimeMillis();
			if (dd != null && pwd != null) {
				if (ssu == null) {
					doLogin(dd, pwd);
				} else {
					// A missing login_time defaults to Long.MAX_VALUE, which makes the difference
					// negative. days then never exceeds 120, and the stored session is used.
					long login_time = Setting.getLong(this,
							"login_time", Long.MAX_VALUE);
					// Counts whole days, rounded toward zero: a gap of 121 days and 5 hours gives
					// 121 and logs in again, while exactly 120 days does not.
					long days = (bh - login_time) / (1000 * 60 * 60 * 24);
					if (days > 120) {
						doLogin(dd, pwd);
					} else {
						GlobalVar.selfDd = dd;
						GlobalVar.ssu = ssu;
						// turnToMian also finishes this activity.
						turnToMian();
					}
				}
			}
		}
	}

	private void turnToMian() {
		Intent i = new Intent(getApplicationContext(), FramentMain.class);
		startActivity(i);
		finish();
	}

	private CoverDialog cvd;

	private void doLogin(String dd, String pwd) {
		// cvd holds only one dialog, so any dialog from an earlier attempt is closed first.
		cancelCvd();
		cvd = CoverDialog.showCoverDialog(this);
		new LoginTask(dd, pwd, GlobalVar.hiydapp) {
			@Override
			public void onUpdateNote(ArrayList<HashMap<String, String>> result) {
				cancelCvd();
				// An optional update still goes on to the main screen.
				Toast.makeText(GlobalVar.hiydapp, R.string.login_version, Toast.LENGTH_SHORT)
						.show();
				// The account and ssu come from Setting, not from result.
				GlobalVar.selfDd = Setting.getString(context, "self_dd",
						null);
				GlobalVar.ssu = Setting.getString(context,
						"slef_ssu", null);
				turnToMian();
			}

			@Override
			public void onUpdateForce(ArrayList<HashMap<String, String>> result) {
				cancelCvd();
				ForceUpdateDialog.showForceUpdateDialog(LoginActivity.this);
			}

			@Override
			public void onNormal(ArrayList<HashMap<String, String>> result) {
				cancelCvd();
				System.out.println(result);
				GlobalVar.selfDd = Setting.getString(context, "self_dd",
						null);
				GlobalVar.ssu = Setting.getString(context,
						"slef_ssu", null);
				turnToMian();
			}

			@Override
			public void onErr(String code) {
				cancelCvd();
				// Code -12 shows the wrong-password message, and every other code shows the
				// general failure message.
				if ("-12".equals(code)) {
					Toast.makeText(context, R.string.login_fail_pwd, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.login_fail, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onEmpty() {
				cancelCvd();
				Toast.makeText(context, R.string.login_fail, Toast.LENGTH_SHORT).show();
			}
		}.exc();
	}

	private void cancelCvd() {
		// Only a dialog that is showing is cancelled and cleared; otherwise cvd is left as it is.
		if (cvd != null && cvd.isShowing()) {
			cvd.cancel();
			cvd = null;
		}
	}

	// 声明控件
	private TextView tvdd;
	private EditText etdd;
	private EditText etpwd;
	private Button btnchange;
	private CheckBox cbremeberpwd;
	/**
	 * 登录区域
	 */
	private LinearLayout lltlogin;

	private String change_dd;
	private String back;
	/**
	 * "1" means the account is typed into etdd, and "0" means the stored account shown in tvdd is
	 * used. onResume and click_Change_Dd set it, and click_Login reads it.
	 */
	private String loginstate;

	private void initUi() {
		// 初始化控件
		tvdd = (TextView) findViewById(R.id.tv_login_dd);
		etpwd = (EditText) findViewById(R.id.et_login_pwd);
		etdd = (EditText) findViewById(R.id.et_login_change_dd);
		LinearLayout lltrememberpwd = (LinearLayout) findViewById(R.id.llt_login_remember_pwd);
		lltlogin = (LinearLayout) findViewById(R.id.llt_login);
		cbremeberpwd = (CheckBox) findViewById(R.id.ckb_login_remember_pwd);
		btnchange = (Button) findViewById(R.id.btn_change_dd);
		// Kept so click_Change_Dd can compare them with the switch button's text.
		change_dd = getString(R.string.login_register_change_dd);
		back = getString(R.string.back);

		lltrememberpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping anywhere on the remember row toggles the box.
				cbremeberpwd.setChecked(!cbremeberpwd.isChecked());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a cover dialog that is still open when the activity is destroyed.
		cancelCvd();
	}

	/**
	 * 登录
	 * 
	 * @param v
	 */
	public void click_Login(View v) {
		String dd = "";
		if ("1".equals(loginstate)) {
			dd = etdd.getText().toString();
		} else
			dd = tvdd.getText().toString();
		String pwd = etpwd.getText().toString();

		// Once the account is non-empty, the remember flag is saved even if the password then
		// turns out to be empty. login() reads this flag at the next start.
		if (dd.length() > 0) {
			// 账号不为空
			Setting.saveBoolean(this, "isRemenberPwd",
					cbremeberpwd.isChecked());
			if (pwd.length() > 0) {
				doLogin(dd, pwd);
			} else {// 密码为空
				Toast.makeText(getBaseContext(),
						getString(R.string.login_register_pwd_not_null),
						Toast.LENGTH_SHORT).show();
			}
		} else {// 账号为空
			Toast.makeText(getBaseContext(),
					getString(R.string.login_register_dd_not_null),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册
	 * 
	 * @param v
	 */
	public void click_Register(View v) {
		startActivity(new Intent(getBaseContext(), RegisterActivity.class));
		finish();
	}

	/**
	 * 切换账号
	 * 
	 * @param v
	 */
	public void click_Change_Dd(View v) {
		String str = btnchange.getText().toString();
		String dd = Setting.getString(this, "self_dd", null);
		// With no stored account only loginstate is set, and the views stay as onResume left them.
		if (dd == null || dd.length() <= 0)
			loginstate = "1";
		else
			// 更换用户
			if (back.equals(str)) {// 返回
				btnchange.setText(change_dd);
				loginstate = "0";
				lltlogin.setVisibility(View.VISIBLE);
				etdd.setVisibility(View.GONE);
			} else {
				loginstate = "1";
				btnchange.setText(back);
				lltlogin.setVisibility(View.GONE);
				etdd.setVisibility(View.VISIBLE);
			}
	}

	// 根据是否已保存账号切换登录界面
	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, so the layout and loginstate follow the account
		// as it is stored now.
		String dd = Setting.getString(this, "self_dd", null);
		if (dd == null || dd.length() <= 0) {
			loginstate = "1";
			lltlogin.setVisibility(View.GONE);
			etdd.setVisibility(View.VISIBLE);
		} else {
			loginstate = "0";
			lltlogin.setVisibility(View.VISIBLE);
			etdd.setVisibility(View.GONE);
			tvdd.setText(dd);
		}
	}
}
