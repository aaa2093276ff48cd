/*
 * Registers a new account from a nickname, password and sex. click_Register checks the inputs,
 * shows a cover dialog, builds the register packet and starts Regist. keepData stores the account
 * the way LoginTask does and sets the global identity. dialogCancel and turnToFramentMain close
 * the dialog and move on to the main screen.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;
import com.brasalix.hyd.task.request.Regist;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.hyd.ui.dialog.CoverDialog;
import com.brasalix.util.LocalUtil;

import wen.ddsjw.mhd.R;

/**
 * 注册: 昵称、密码、性别，注册成功后保存账号并进入主界面
 */
public class RegisterActivity extends BaseActivity {
	private EditText etnik;
	private EditText etpwd;
	private RadioButton rbman;
	private CoverDialog cvd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		etnik = (EditText) findViewById(R.id.et_register_nik);
		etpwd = (EditText) findViewById(R.id.et_register_pwd);
		rbman = (RadioButton) findViewById(R.id.rb_register_man);
	}

	public void click_Register(View v) {
		// Only the nickname is trimmed, so a nickname of spaces counts as empty. The password is
		// kept as typed, spaces included.
		String nik = etnik.getText().toString().trim();
		String pwd = etpwd.getText().toString();
		if (nik.length() == 0) {
			Toast.makeText(this, R.string.register_nik_not_null, Toast.LENGTH_SHORT).show();
		} else if (pwd.length() == 0) {
			Toast.makeText(this, R.string.login_register_pwd_not_null, Toast.LENGTH_SHORT).show();
		} else {
			// The dialog stays up until dialogCancel is called.
			cvd = CoverDialog.showCoverDialog(this);
			// uty 用户类型即性别: "3" 男, "2" 女 (资料 p4 的取值)
			String uty = rbman.isChecked() ? "3" : "2";
			// The device IMEI is sent together with the password, nickname and type, and bh is the
			// current time.
			byte[] send = Kk1_f1_Pack.pack_register(LocalUtil.getIMEI(this), pwd, nik, uty,
					"" + System.currentTimeMillis()).toXml(2).getBytes();
			new Regist(send, this).execute();
		}
	}

	public void click_Agreement(View v) {
		startActivity(new Intent(this, RegisterAgreementActivity.class));
	}

	/**
	 * Does nothing when no dialog was shown or when it is already closed.
	 */
	public void dialogCancel() {
		if (cvd != null && cvd.isShowing()) {
			cvd.cancel();
		}
	}

	/** 和登录一样保存账号，下次启动自动登录 */
	public void keepData(String dd, String ssu) {
		// Uses the same setting keys, misspelling included, that LoginTask writes, so the stored
		// account is read back the same way.
		Setting.saveString(this, "self_dd", dd);
		Setting.saveString(this, "slef_ssu", ssu);
		// The password is read from the field at call time, not from the value sent during
		// registration.
		Setting.saveString(this, "self_pwd", etpwd.getText().toString());
		Setting.saveLong(this, "login_time", System.currentTimeMillis());
		// Sets the global identity at once, so packets built afterwards from GlobalVar use the new
		// account.
		GlobalVar.selfDd = dd;
		GlobalVar.ssu = ssu;
	}

	public void turnToFramentMain() {
		startActivity(new Intent(getApplicationContext(), FramentMain.class));
		// The screen is finished so Back does not return to registration.
		finish();
	}
}
