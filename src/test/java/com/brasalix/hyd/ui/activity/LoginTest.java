package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.frament.FramentMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	private String nextStarted(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	private LoginActivity typeAndLogin(String dd, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_login_change_dd)).setText(dd);
		((EditText) a.findViewById(R.id.et_login_pwd)).setText(pwd);
		a.findViewById(R.id.btn_login).performClick();
		return a;
	}

	@Test
	public void registerThenMainScreen() throws Exception {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_register_nik)).setText("小王");
		((EditText) a.findViewById(R.id.et_register_pwd)).setText("secret");
		((RadioButton) a.findViewById(R.id.rb_register_women)).setChecked(true);
		a.findViewById(R.id.btn_register).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		String dd = Setting.getString(app, "self_dd", null);
		assertEquals("小王", server.accounts.get(dd).profile.get("p2"));
		assertEquals("2", server.accounts.get(dd).profile.get("p4"));
		assertTrue(server.accounts.validSession(dd, Setting.getString(app, "slef_ssu", null)));
		assertEquals(dd, GlobalVar.selfDd);
	}

	@Test
	public void loginWithTypedAccount() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		LoginActivity a = typeAndLogin(dd, "pw12");
		waitFor(() -> a.isFinishing());
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		assertEquals(dd, GlobalVar.selfDd);
		assertEquals("pw12", Setting.getString(app, "self_pwd", null));
		assertTrue(server.accounts.validSession(dd, GlobalVar.ssu));
	}

	@Test
	public void storedAccountLogsInAtStart() {
		Setting.saveString(app, "self_dd", "10001");
		Setting.saveString(app, "slef_ssu", "abc");
		Setting.saveString(app, "self_pwd", "pw");
		Setting.saveLong(app, "login_time", System.currentTimeMillis());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		assertEquals("abc", GlobalVar.ssu);
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		LoginActivity a = typeAndLogin(dd, "nope");
		waitFor(() -> app.getString(R.string.login_fail_pwd).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(a));
		typeAndLogin(dd, "");
		assertEquals(app.getString(R.string.login_register_pwd_not_null), ShadowToast.getTextOfLatestToast());
		assertNull(Setting.getString(app, "self_dd", null));
	}

	@Test
	public void versionBelowMinimumForcesUpdate() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		server.accounts.minimumVersion = "2.0";
		LoginActivity a = typeAndLogin(dd, "pw12");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(nextStarted(a));
		assertTrue(Setting.getBoolean(app, "foce_update", false));
	}

	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		signIn(dd);
		Setting.saveString(app, "slef_ssu", "stale");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(FramentMain.class.getName(), main.getComponent().getClassName());
		// The main screen's first request gets "-11": the app drops the session and logs in again.
		Robolectric.buildActivity(FramentMain.class, main).setup();
		started(LoginActivity.class);
		assertNull(Setting.getString(app, "slef_ssu", null));
		Robolectric.buildActivity(LoginActivity.class).setup();
		waitFor(() -> Setting.getString(app, "slef_ssu", null) != null);
		assertTrue(server.accounts.validSession(dd, Setting.getString(app, "slef_ssu", null)));
	}
}
