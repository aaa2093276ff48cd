/*
 * Drives the settings screens after login: password change, conversation limit, advice, blacklist
 * paging, message alert flags, clearing chats, daily sign-in and the help guides. Each screen is
 * built by intent with no extras and driven by calling its click handler directly or by
 * performClick. Results are then checked in three places: the toast, the server's records, and the
 * local Setting values or database. Several tests change process-wide state, such as
 * GlobalVar.ds_statue, NoteUtil.lastTime and the default time zone, and only the time-zone change
 * is undone in finally.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.FriendsDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.service.NoteUtil;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.hyd.ui.dialog.ImageScanDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import server.Reply;
import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the settings, help and sign-in screens, each started by intent after login. */
public class SettingsTest extends AppTest {

	private <T extends Activity> T open(Class<T> c) {
		// Unlike ProfileTest's open, this builds a new empty intent instead of taking up one the
		// app launched.
		return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
	}

	private void waitForToast(int res) throws Exception {
		// Only the latest toast is compared, so a toast of the same text left from earlier
		// satisfies it at once; where a new toast matters, tests count shownToastCount instead.
		waitFor(() -> app.getString(res).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void changePasswordThenLogInWithIt() throws Exception {
		String dd = newAccount("老李", "pw12", "3");
		// logged in from the form with 记住密码 left unticked
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(first, R.id.et_login_change_dd, dd);
		type(first, R.id.et_login_pwd, "pw12");
		first.findViewById(R.id.btn_login).performClick();
		// Waiting for the form to finish makes sure the login reply was handled before the
		// password screen opens.
		waitFor(() -> first.isFinishing());
		Chat_Set_PwdsetActivity a = open(Chat_Set_PwdsetActivity.class);
		type(a, R.id.originalpwd, "nope");
		type(a, R.id.newpwd, "abcd");
		// Both refusals are toasted without any wait, so they are checked on the device before a
		// request; first the wrong old password, then a three-letter new one, and the server keeps
		// pw12.
		a.click_modify(null);
		assertEquals(app.getString(R.string.set_pwdset_oldpwd_error), ShadowToast.getTextOfLatestToast());
		type(a, R.id.originalpwd, "pw12");
		type(a, R.id.newpwd, "abc");
		a.click_modify(null);
		assertEquals(app.getString(R.string.set_pwdset_editpwd_not_lessforth), ShadowToast.getTextOfLatestToast());
		assertEquals("pw12", server.accounts.get(dd).pwd);

		type(a, R.id.newpwd, "abcd5");
		a.click_modify(null);
		waitFor(() -> a.isFinishing());
		assertEquals(app.getString(R.string.set_pwdset_modify_pwd_success), ShadowToast.getTextOfLatestToast());
		assertEquals("abcd5", server.accounts.get(dd).pwd);
		// Success updates both the server's password and the locally stored self_pwd.
		assertEquals("abcd5", Setting.getString(app, "self_pwd", null));

		// With 记住密码 unticked, the next login screen shows the account number but an empty password
		// field, and it stays open.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(login.isFinishing());
		assertEquals(dd, ((TextView) login.findViewById(R.id.tv_login_dd)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_pwd)).getText().toString());
		type(login, R.id.et_login_pwd, "pw12");
		login.findViewById(R.id.btn_login).performClick();
		// The old password is now refused by the server, which gives login_fail_pwd.
		waitForToast(R.string.login_fail_pwd);
		type(login, R.id.et_login_pwd, "abcd5");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		// A successful login finishes the form and starts FramentMain next.
		assertEquals(FramentMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedPasswordChangeKeepsTheOldOne() throws Exception {
		// The password was changed elsewhere: the server refuses, the app keeps its password and screen.
		String dd = newAccount("老李", "pw12", "3");
		signIn(dd);
		// Changing only the server's copy lets the local old-password check pass, so the request
		// goes out and the server refuses it.
		server.accounts.get(dd).pwd = "other";
		Chat_Set_PwdsetActivity a = open(Chat_Set_PwdsetActivity.class);
		type(a, R.id.originalpwd, "pw12");
		type(a, R.id.newpwd, "abcd5");
		a.click_modify(null);
		waitForToast(R.string.set_pwdset_modify_pwd_fail);
		assertFalse(a.isFinishing());
		assertEquals("pw12", Setting.getString(app, "self_pwd", null));
		assertEquals("other", server.accounts.get(dd).pwd);
	}

	@Test
	public void setConversationLimit() throws Exception {
		String dd = newAccount("小王", "pw12", "2");
		signIn(dd);
		// Seeding "1" makes the screen open with cbds1 ticked, so the tap on ds2 is a real change.
		GlobalVar.ds_statue = "1";
		Chat_Set_DssetActivity a = open(Chat_Set_DssetActivity.class);
		assertTrue(((CheckBox) a.findViewById(R.id.cbds1)).isChecked());
		a.findViewById(R.id.ds2).performClick();
		waitForToast(R.string.modify_success_note);
		// One change reaches four places: the server profile's p36, GlobalVar.ds_statue, the
		// per-account Setting, and a ds_change broadcast.
		assertEquals("2", server.accounts.get(dd).profile.get("p36"));
		assertEquals("2", GlobalVar.ds_statue);
		assertEquals("2", Setting.getStringBydd(dd, "ds_statue", null));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ds_change".equals(i.getAction())));

		// The choice in force sends nothing: only the next change reaches the server and shows a toast.
		int toasts = ShadowToast.shownToastCount();
		// cbds2 is already in force, so this tap adds no toast; only ds3 does, which sets p36 to
		// "0" and raises the count by exactly one.
		a.findViewById(R.id.cbds2).performClick();
		a.findViewById(R.id.ds3).performClick();
		waitFor(() -> "0".equals(GlobalVar.ds_statue));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("0", server.accounts.get(dd).profile.get("p36"));
		assertTrue(((CheckBox) a.findViewById(R.id.cbds3)).isChecked());
	}

	@Test
	public void sendAdvice() throws Exception {
		String dd = newAccount("小王", "pw12", "2");
		signIn(dd);
		Chat_Set_HelpActivity a = open(Chat_Set_HelpActivity.class);
		// An empty field is refused at once with set_help_import_advice, before any request.
		a.chlick_send(null);
		assertEquals(app.getString(R.string.set_help_import_advice), ShadowToast.getTextOfLatestToast());
		// Text of spaces only ends in set_help_advice_send_fail, and nothing is stored on the
		// server.
		type(a, R.id.etadvise, "  ");
		a.chlick_send(null);
		waitForToast(R.string.set_help_advice_send_fail);
		assertTrue(server.settings.advice.isEmpty());
		type(a, R.id.etadvise, "希望加上<夜间模式>");
		a.chlick_send(null);
		waitFor(() -> a.isFinishing());
		assertEquals(app.getString(R.string.set_help_advice_send_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.settings.advice.size());
		assertEquals(dd, server.settings.advice.get(0).get("dd"));
		// The advice is stored exactly as typed, angle brackets included, under the sender's dd.
		assertEquals("希望加上<夜间模式>", server.settings.advice.get(0).get("p1"));

		// tvcall and tvemail only start intents, a dial intent and a mailto SENDTO intent, which
		// the shadow records.
		a.findViewById(R.id.tvcall).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		a.findViewById(R.id.tvemail).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
	}

	/** A user's pull-up on the list scrolled to its end. */
	private static void pullUp(View srf, ListView list) throws Exception {
		// The helper first scrolls to the last row and waits until the list cannot scroll further
		// down; only then does the drag from y 300 up to 100 act as a pull-up at the end.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		drag(srf, 100, 300, 100, 100);
	}

	@Test
	public void pageThroughTheBlacklist() throws Exception {
		String dd = newAccount("小王", "pw12", "2");
		signIn(dd);
		// Nothing in the app fills the local blacklist from the server: it is seeded as the app stores it.
		List<String> black = new ArrayList<String>();
		// 25 accounts give a full first page of 20 and a second page of 5; even indexes are made
		// with "3" and odd ones with "2".
		for (int i = 0; i < 25; i++) {
			black.add(newAccount("黑" + i, "pw12", i % 2 == 0 ? "3" : "2"));
			FriendsDao.add(FriendsDao.BLACKLIST, black.get(i));
		}
		Chat_Set_HmdManageActivity a = open(Chat_Set_HmdManageActivity.class);
		ListView list = a.findViewById(R.id.hmd_list);
		// The first page holds 20 rows, and the pbar1 progress bar is hidden once it is shown.
		waitFor(() -> list.getCount() == 20);
		assertEquals(View.GONE, a.findViewById(R.id.pbar1).getVisibility());
		pullUp(a.findViewById(R.id.hmd_srf), list);
		waitFor(() -> list.getCount() == 25);
		for (int i = 0; i < 25; i++) {
			// Rows keep insertion order: row i's p1 is the i-th account added.
			assertEquals(black.get(i), ((Map) list.getItemAtPosition(i)).get("p1"));
		}
		View last = list.getAdapter().getView(24, null, list);
		assertEquals("黑24", ((TextView) last.findViewById(R.id.hmd_nick)).getText().toString());
		// Account 24 has an even index, so it was made with "3" and shows the men string and age
		// 18.
		assertEquals(app.getString(R.string.men) + " 18",
				((TextView) last.findViewById(R.id.hmd_sexage)).getText().toString());
		pullUp(a.findViewById(R.id.hmd_srf), list);
		// A further pull-up after all 25 rows finds nothing: a no_more toast, and the count stays
		// 25.
		waitForToast(R.string.no_more);
		assertEquals(25, list.getCount());

		// a pull-down reloads the first page, and the next page loads again after it
		list.setSelection(0);
		waitFor(() -> !list.canScrollVertically(-1));
		// A drag down from the top reloads page one, cutting the list back to 20; the next pull-up
		// then loads the remaining 5 again.
		drag(a.findViewById(R.id.hmd_srf), 100, 100, 100, 300);
		waitFor(() -> list.getCount() == 20);
		pullUp(a.findViewById(R.id.hmd_srf), list);
		waitFor(() -> list.getCount() == 25);
	}

	private Notification waitForNotification(String text) throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The poll checks notification 100 until its tickerText equals the expected message, so
		// the notification left by the previous push does not end the wait.
		waitFor(() -> shadowOf(nm).getNotification(100) != null
				&& text.equals(String.valueOf(shadowOf(nm).getNotification(100).tickerText)));
		return shadowOf(nm).getNotification(100);
	}

	private static void tapRow(Activity a, int checkBox) {
		((View) a.findViewById(checkBox).getParent()).performClick();
	}

	@Test
	public void alertFlagsTakeEffectOnTheNextMessage() throws Exception {
		// Alerts are silent at night and noon: run at 10 o'clock local time.
		TimeZone zone = TimeZone.getDefault();
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The offset is (10 minus the current UTC hour) hours, which makes the local hour 10 now;
		// for example, at 14:00 UTC the offset is minus 4 hours, so it is 10:00 locally.
		TimeZone.setDefault(new SimpleTimeZone((10 - utc.get(Calendar.HOUR_OF_DAY)) * 3600000, "ten"));
		try {
			String me = newAccount("小王", "pw12", "2");
			String other = newAccount("老张", "pw12", "3");
			signIn(me);
			// The service has to run so that pushes on the long link reach the app and raise
			// notifications.
			startService(me);
			ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

			Chat_Set_MessagewarnsetActivity a = open(Chat_Set_MessagewarnsetActivity.class);
			// cb_lydlzd starts ticked; unticking it and pressing OK saves lydlshake as "1", and
			// the stranger's next message then sounds but does not vibrate.
			assertTrue(((CheckBox) a.findViewById(R.id.cb_lydlzd)).isChecked());
			tapRow(a, R.id.cb_lydlzd);
			a.click_ok(null);
			assertTrue(a.isFinishing());
			assertEquals("1", Setting.getStringBydd(me, "lydlshake", null));
			NoteUtil.lastTime = 0; // the last alert was more than 5 s ago
			server.longLink.push(me, pushedText(other, me, "b1", "你好"));
			Notification n = waitForNotification("你好");
			assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
			assertEquals(0, vibrator.getMilliseconds());

			a = open(Chat_Set_MessagewarnsetActivity.class);
			assertFalse(((CheckBox) a.findViewById(R.id.cb_lydlzd)).isChecked());
			// The second round turns sound off and vibration back on: no DEFAULT_SOUND, no sound
			// uri, and a 500 ms vibration.
			tapRow(a, R.id.cb_lydlsy);
			tapRow(a, R.id.cb_lydlzd);
			a.click_ok(null);
			NoteUtil.lastTime = 0;
			server.longLink.push(me, pushedText(other, me, "b2", "在吗"));
			n = waitForNotification("在吗");
			assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
			assertNull(n.sound);
			waitFor(() -> vibrator.getMilliseconds() == 500);

			// a friend's message takes the friends' flags (sound on)
			String pal = newAccount("小李", "pw12", "3");
			// Only the lydl flags were changed above, so a message from a HYLIST member still gets
			// DEFAULT_SOUND.
			FriendsDao.add(FriendsDao.HYLIST, pal);
			NoteUtil.lastTime = 0;
			server.longLink.push(me, pushedText(pal, me, "b3", "好久不见"));
			n = waitForNotification("好久不见");
			assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		} finally {
			// The default time zone is process-wide, so it is put back even if an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	private static int count(String table, String where, String... args) {
		// The where text is spliced into the SQL and args bind its ? marks; passing "1" counts
		// every row of the table.
		Cursor c = HiydApplication.ReadDB.rawQuery("select count(*) from " + table + " where " + where, args);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/** Taps a row of the clear screen and confirms the dialog; both deletes (messages, list) answer. */
	private void clear(Activity a, int row) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(row).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each confirmed clear gives two toasts, one for the messages and one for the list, so
		// waiting for two new toasts means both deletes have answered before the checks.
		waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals(app.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearSingleAndGroupChats() throws Exception {
		String me = newAccount("小王", "pw12", "2");
		String friend = newAccount("老张", "pw12", "3");
		String stranger = newAccount("老赵", "pw12", "3");
		signIn(me);
		FriendsDao.add(FriendsDao.HYLIST, friend);
		// The list is held by reference: the wait below expects it to reach one group, and the
		// group clear must empty it.
		List<HashMap<String, String>> groups = HiydApplication.groupListDataSourcePartVar.getDataSource();
		startService(me);
		server.longLink.push(me, pushedText(friend, me, "b1", "朋友的话"));
		server.longLink.push(me, pushedText(stranger, me, "b2", "陌生人的话"));
		// This push gives groups its single entry and the one msg_lyql row for me checked later.
		server.longLink.push(me, new Reply().put("kk", "4").put("f", "12").put("q6", "110100").put("ss", "1")
				.put("bh", "g1").put("j", stranger).put("p1", "群里的话").put("p3", "2024-05-01 10:00:00"));
		LinkedList<Map<String, String>> chats = HiydApplication.singlechatpartVar.getSin_datasource();
		waitFor(() -> chats.size() == 2 && groups.size() == 1 && count("msg_lydl", "1") == 2);

		Chat_Set_DeleteMessagesetActivity a = open(Chat_Set_DeleteMessagesetActivity.class);
		// The lydl row clears only people who are not friends: the stranger's messages and
		// conversation go, the friend's stay.
		clear(a, R.id.lydl);
		assertEquals(0, count("msg_lydl", "j=?", stranger));
		assertEquals(1, count("msg_lydl", "j=?", friend));
		assertEquals(1, chats.size());
		assertEquals(friend, chats.get(0).get("j"));
		// hydl then clears the friend's messages and the single chat cache, which leaves chats
		// empty.
		clear(a, R.id.hydl);
		assertEquals(0, count("msg_lydl", "1"));
		assertEquals(0, count("single_chat_cache", "1"));
		assertTrue(chats.isEmpty());

		assertEquals(1, count("msg_lyql", "zrddh=?", me));
		// lyql removes both the group chat cache and the group messages of my account.
		clear(a, R.id.lyql);
		assertEquals(0, count("group_chat_cache", "myddh=?", me));
		assertEquals(0, count("msg_lyql", "zrddh=?", me));
		assertTrue(groups.isEmpty());
	}

	private static Object signStatus(QianDaoActivity a) throws Exception {
		// signStatus is private, so it is read by reflection; it becomes "2" after the
		// not-signed-in answer and stays null when the query ends in err -11.
		java.lang.reflect.Field f = QianDaoActivity.class.getDeclaredField("signStatus");
		f.setAccessible(true);
		return f.get(a);
	}

	@Test
	public void signInAndCancelIt() throws Exception {
		String dd = newAccount("小王", "pw12", "2");
		signIn(dd);
		QianDaoActivity a = open(QianDaoActivity.class);
		TextView label = a.findViewById(R.id.qd_tv);
		// the state query answers "not signed in" (the label already says so)
		waitFor(() -> "2".equals(signStatus(a)));
		// Clicking while not signed in signs in: the server records it, set_ok is toasted, and the
		// label switches to qiandao_cancle.
		label.performClick();
		waitFor(() -> app.getString(R.string.qiandao_cancle).equals(label.getText().toString()));
		assertTrue(server.settings.isSignedIn(dd));
		assertEquals(app.getString(R.string.set_ok), ShadowToast.getTextOfLatestToast());

		QianDaoActivity again = open(QianDaoActivity.class);
		TextView label2 = again.findViewById(R.id.qd_tv);
		waitFor(() -> app.getString(R.string.qiandao_cancle).equals(label2.getText().toString()));
		// A new screen starts with the cancel label, and clicking it cancels the sign-in on the
		// server, so the label goes back to qiandao.
		label2.performClick();
		waitFor(() -> app.getString(R.string.qiandao).equals(label2.getText().toString()));
		assertFalse(server.settings.isSignedIn(dd));
	}

	@Test
	public void signInScreenOfAnEndedSession() throws Exception {
		String dd = newAccount("小王", "pw12", "2");
		signIn(dd);
		// A different ssu on the server makes the app's session out of date.
		server.accounts.get(dd).ssu = "logged in on another phone";
		QianDaoActivity a = open(QianDaoActivity.class);
		// the state query answers err -11: the app goes back to the login screen
		started(LoginActivity.class);
		// Idling the main looper runs the queued UI work, so the checks see the screen after the
		// refused query: no status, and the initial label.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(signStatus(a));
		assertEquals(app.getString(R.string.qiandao), ((TextView) a.findViewById(R.id.qd_tv)).getText().toString());
	}

	@Test
	public void viewBothHelpGuides() throws Exception {
		// sex 1 shows the help_nan images and sex 0 the help_nv ones.
		HelpActivity man = Robolectric.buildActivity(HelpActivity.class,
				new Intent(app, HelpActivity.class).putExtra("sex", 1)).setup().get();
		man.findViewById(R.id.iv_nan4).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ImageScanDialog && d.isShowing());
		assertEquals(R.drawable.help_nan_ds,
				shadowOf(((ImageView) d.findViewById(R.id.iv_scan)).getDrawable()).getCreatedFromResId());
		((View) d.findViewById(R.id.iv_scan).getParent()).performClick();
		assertFalse(d.isShowing());

		HelpActivity woman = Robolectric.buildActivity(HelpActivity.class,
				new Intent(app, HelpActivity.class).putExtra("sex", 0)).setup().get();
		woman.findViewById(R.id.iv2).performClick();
		assertEquals(R.drawable.help_nv_qd, shadowOf(((ImageView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.iv_scan)).getDrawable()).getCreatedFromResId());
		// now_set leads straight to Chat_Set_DssetActivity, the conversation-limit screen.
		woman.findViewById(R.id.now_set).performClick();
		assertEquals(Chat_Set_DssetActivity.class.getName(),
				shadowOf(woman).getNextStartedActivity().getComponent().getClassName());
	}
}
