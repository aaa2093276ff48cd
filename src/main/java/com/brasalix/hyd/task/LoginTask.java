/*
 * Sends a login request and sorts the reply into one of five callbacks: an empty reply, an error
 * code, a forced update, an optional update or a normal login. The account is stored only on
 * success without a forced update. The force flag is always rewritten on success, so a
 * forced-update state left from an earlier login is cleared by the next one that is not forced.
 */
package com.brasalix.hyd.task;

import Net.IO.MTBaseTask;

import android.content.Context;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 登录。回复第 0 行: err "1" 成功(带 dd、ssu), 其他为错误码("-12" 密码错误);
 * update "1" 有新版本, "2" 必须更新
 */
public abstract class LoginTask extends MTBaseTask {
	public Context context;
	private String dd;
	private String pwd;

	public LoginTask(String dd, String pwd, Context context) {
		super(Kk1_f1_Pack.pack_login(dd, pwd, "" + System.currentTimeMillis()), SEND_DEFULTE);
		this.dd = dd;
		this.pwd = pwd;
		this.context = context;
	}

	@Override
	public void onResult(ArrayList<HashMap<String, String>> result) {
		// No reply at all goes to onEmpty, and no settings are touched.
		if (result == null || result.isEmpty()) {
			onEmpty();
			return;
		}
		HashMap<String, String> row = result.get(0);
		String err = row.get("err");
		// Any err other than "1", including null, is passed through as it is, so onErr can get
		// null.
		if (!"1".equals(err)) {
			onErr(err);
			return;
		}
		String update = row.get("update");
		// The flag is saved before branching. It becomes true for "2" and false for "1" or
		// anything else.
		Setting.saveBoolean(context, "foce_update", "2".equals(update));
		// A forced update returns before the account is saved, so no credentials are stored for
		// it.
		if ("2".equals(update)) {
			onUpdateForce(result);
			return;
		}
		Setting.saveString(context, "self_dd", dd);
		// The key names are spelled the same way RegisterActivity uses them, and both screens
		// depend on that spelling.
		Setting.saveString(context, "slef_ssu", row.get("ssu"));
		Setting.saveString(context, "self_pwd", pwd);
		// login_time records when the account was last saved. RegisterActivity writes it the same
		// way.
		Setting.saveLong(context, "login_time", System.currentTimeMillis());
		if ("1".equals(update)) {
			onUpdateNote(result);
		} else {
			onNormal(result);
		}
	}

	public abstract void onUpdateNote(ArrayList<HashMap<String, String>> result);

	public abstract void onUpdateForce(ArrayList<HashMap<String, String>> result);

	public abstract void onNormal(ArrayList<HashMap<String, String>> result);

	public abstract void onErr(String code);

	public abstract void onEmpty();
}
