/*
 * Runs the login and registration screens against the server: registering, logging in with a typed
 * or a stored account, refused passwords, a forced update and a session the server has ended. Each
 * test reads the next started activity and the saved settings to see where the app went and what
 * it kept.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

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

	/**
	 * getNextStartedActivity takes the intent off the queue, so each started screen is seen once;
	 * null when nothing started.
	 */
	private String nextStarted(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * Fills the form, ticks 记住密码 when asked and clicks login; it does not wait, so callers wait
	 * for the outcome.
	 */
	private LoginActivity typeAndLogin(String dd, String pwd, boolean rememberPwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_login_change_dd)).setText(dd);
		((EditText) a.findViewById(R.id.et_login_pwd)).setText(pwd);
		if (rememberPwd) {
			a.findViewById(R.id.llt_login_remember_pwd).performClick();
		}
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
		// Registration ends with the screen finishing, after which the main screen is the next
		// started.
		waitFor(() -> a.isFinishing());
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		String dd = Setting.getString(app, "self_dd", null);
		assertEquals("小王", server.accounts.get(dd).profile.get("p2"));
		// The women radio button reaches the server profile as p4 "2".
		assertEquals("2", server.accounts.get(dd).profile.get("p4"));
		// The session saved under slef_ssu is one the server accepts.
		assertTrue(server.accounts.validSession(dd, Setting.getString(app, "slef_ssu", null)));
		assertEquals(dd, GlobalVar.selfDd);
	}

	@Test
	public void loginWithTypedAccount() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		LoginActivity a = typeAndLogin(dd, "pw12", false);
		waitFor(() -> a.isFinishing());
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		assertEquals(dd, GlobalVar.selfDd);
		assertEquals("pw12", Setting.getString(app, "self_pwd", null));
		assertTrue(server.accounts.validSession(dd, GlobalVar.ssu));
		// 记住密码 unticked: the password serves this session only, so the next start shows the form
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Nothing starts on its own: the form waits with the account filled in and the password
		// empty.
		assertNull(nextStarted(next));
		assertEquals(dd, ((TextView) next.findViewById(R.id.tv_login_dd)).getText().toString());
		assertEquals("", ((EditText) next.findViewById(R.id.et_login_pwd)).getText().toString());
	}

	@Test
	public void storedAccountLogsInAtStart() {
		Setting.saveString(app, "self_dd", "10001");
		Setting.saveString(app, "slef_ssu", "abc");
		Setting.saveString(app, "self_pwd", "pw");
		// A login time of now, with account, session and password stored, sends the start straight
		// to the main screen.
		Setting.saveLong(app, "login_time", System.currentTimeMillis());
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checked without waiting, so this path starts the main screen during setup, using the
		// stored session.
		assertEquals(FramentMain.class.getName(), nextStarted(a));
		assertEquals("abc", GlobalVar.ssu);
	}

	@Test
	public void wrongOrEmptyPasswordIsRefused() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		LoginActivity a = typeAndLogin(dd, "nope", false);
		// The wrong password is refused by the server's reply, shown as the login_fail_pwd toast.
		waitFor(() -> app.getString(R.string.login_fail_pwd).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(nextStarted(a));
		typeAndLogin(dd, "", false);
		// The empty password is refused at once, with no wait, so before any request; nothing is
		// saved as self_dd.
		assertEquals(app.getString(R.string.login_register_pwd_not_null), ShadowToast.getTextOfLatestToast());
		assertNull(Setting.getString(app, "self_dd", null));
	}

	@Test
	public void versionBelowMinimumForcesUpdate() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		// The server's minimum version is raised, so the login reply asks for an update.
		server.accounts.minimumVersion = "2.0";
		LoginActivity a = typeAndLogin(dd, "pw12", false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(nextStarted(a));
		// A dialog shows instead of the main screen, and foce_update is saved.
		assertTrue(Setting.getBoolean(app, "foce_update", false));
	}

	@Test
	public void expiredSessionLogsInAgain() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		// 记住密码 ticked: the password is kept, and the app logs in by itself after the server ends the session
		LoginActivity first = typeAndLogin(dd, "pw12", true);
		waitFor(() -> first.isFinishing());
		assertEquals(FramentMain.class.getName(), nextStarted(first));
		// Ends the session on the server while the app still holds it.
		server.accounts.get(dd).ssu = "ended";
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent main = shadowOf(a).getNextStartedActivity();
		// The stored session still takes the start to the main screen.
		assertEquals(FramentMain.class.getName(), main.getComponent().getClassName());
		// The main screen's first request gets "-11": the app drops the session and logs in again.
		Robolectric.buildActivity(FramentMain.class, main).setup();
		started(LoginActivity.class);
		// Dropping the session clears slef_ssu.
		assertNull(Setting.getString(app, "slef_ssu", null));
		Robolectric.buildActivity(LoginActivity.class).setup();
		// The next login screen logs in by itself with the kept password and saves a new session
		// the server accepts.
		waitFor(() -> Setting.getString(app, "slef_ssu", null) != null);
		assertTrue(server.accounts.validSession(dd, Setting.getString(app, "slef_ssu", null)));
	}
}
