/*
 * Drives the circle tab of the main screen as a user would, with the server object answering. The
 * tests cover choosing a circle by location, by active-circle search, by keyword search and from
 * the group list. They also cover paging the member list, group settings, applying to host, and
 * the circle a registration starts in. circlePage signs in, builds FramentMain and clicks to one
 * of the four pages. It keeps the controller so tests can later deliver intents or run the
 * lifecycle to destroy. currentCircle reads the app's shared circle properties, which every test
 * uses to see which circle the app switched to.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.request.CircleMemberRequest;
import com.brasalix.hyd.task.request.SearchActiveCircleRequest;
import com.brasalix.hyd.task.request.SearchCircleByKeywordRequest;
import com.brasalix.hyd.ui.activity.ApplicationHostActivity;
import com.brasalix.hyd.ui.activity.CircleSettingActivity;
import com.brasalix.hyd.ui.activity.KeywordsSearchCircleActivity;
import com.brasalix.hyd.ui.activity.RegisterActivity;
import com.brasalix.hyd.ui.activity.SearchActiveCircleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle tab's jobs, as a user runs them from the main screen, against the stand-in server. */
public class CircleTabTest extends AppTest {
	/**
	 * Set by circlePage, and used afterwards to send the main screen new intents or to destroy it,
	 * so circlePage must run first.
	 */
	private ActivityController<FramentMain> controller;

	/**
	 * The app-wide map of the circle now chosen; keys such as gno, f and cityName are what the
	 * tests compare.
	 */
	static HashMap<String, String> currentCircle() {
		return HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
	}

	/** The device reports this place to whoever asked the platform's location service. */
	static void locateAt(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// A fix goes out on every provider, so it reaches whichever one the app registered for.
		for (String p : lm.getAllProviders()) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
	}

	/** The main screen of this account, on its circle tab, showing page index of the circle's pages. */
	FramentMain circlePage(String dd, int index) {
		signIn(dd);
		// setup() takes the activity through create, start and resume, so its views and tab
		// listeners exist before the clicks.
		controller = Robolectric.buildActivity(FramentMain.class).setup();
		FramentMain main = controller.get();
		main.findViewById(R.id.main_tab_circle).performClick();
		// Page index to tab: 0 posts, 1 members, 2 group chat, 3 group list, matching the pager
		// positions that page() reports.
		int[] tabs = { R.id.circle_tab_microblog, R.id.circle_tab_member, R.id.circle_tab_groupchat,
				R.id.circle_tab_grouplist };
		main.findViewById(tabs[index]).performClick();
		// Runs the work the tab click posted to the main looper before the caller inspects the
		// page.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static int page(FramentMain main) {
		return ((ViewPager) main.findViewById(R.id.circle_pager)).getCurrentItem();
	}

	@Test
	public void locationGivesCurrentCircle() throws Exception {
		FramentMain main = circlePage(newAccount("小王", "pw", "2"), 1);
		TextView title = (TextView) main.findViewById(R.id.circle_title);
		ListView members = (ListView) main.findViewById(R.id.circlememberlist);
		// a device whose language writes numbers with a decimal comma
		Locale was = Locale.getDefault();
		// Under a German locale 23.13 formats as "23,13", so this checks that the circle is still
		// resolved; the finally block restores the default so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			locateAt(23.13, 113.27);
			waitFor(() -> title.getText().toString().equals("同城交友圈 广东 广州"));
		} finally {
			Locale.setDefault(was);
		}
		assertEquals("0010301", currentCircle().get("gno"));
		// the page reloads for the circle: its three members
		waitFor(() -> members.getAdapter().getCount() == 3);
		// the main screen closes: the location updates its circle tab asked for end with it
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The circle tab holds exactly one location listener while the screen lives, and
		// destroying the activity must leave none.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void locationAnsweredWithAnExpiredSessionKeepsTheCircle() throws Exception {
		String me = newAccount("小王", "pw", "2");
		circlePage(me, 1);
		// The server now rejects this account's session, so the answer to the location change is a
		// session failure.
		server.accounts.get(me).ssu = "expired";
		locateAt(23.13, 113.27);
		// The app clears GlobalVar.ssu when it returns to login; the sleep and idle then let any
		// late reply land before the check.
		waitFor(() -> GlobalVar.ssu == null); // the app goes back to the login screen
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The circle stays the default "001" rather than the located one.
		assertEquals("001", currentCircle().get("gno"));
	}

	@Test
	public void searchActiveCirclesAndPickOne() throws Exception {
		FramentMain main = circlePage(newAccount("小王", "pw", "2"), 3);
		main.findViewById(R.id.search_active_circle_button).performClick();
		// started(...) returns the intent the app launched for this activity, so the search screen
		// opens as the app asked for it.
		Activity list = Robolectric.buildActivity(SearchActiveCircleActivity.class,
				started(SearchActiveCircleActivity.class)).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.circle_search_listView);
		// circles with members, most members first: 广州 (3), 杭州 (2), then one each
		assertEquals(5, lv.getAdapter().getCount());
		// Position 4 is the last of the five rows, and picking it sets gno and f as the next two
		// asserts show.
		shadowOf(lv).performItemClick(4);
		assertEquals("S0010401", currentCircle().get("gno"));
		assertEquals("4", currentCircle().get("f"));
		// Hands the main screen the intent the picking screen started, which moves it to page 2
		// (group chat) with the input bar shown.
		controller.newIntent(started(FramentMain.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, page(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_input).getVisibility());
		TextView title = (TextView) main.findViewById(R.id.circle_title);
		waitFor(() -> title.getText().toString().startsWith("川大校园生活"));
		// its member page asks with f 4 (ss 2): its one member
		ListView members = (ListView) main.findViewById(R.id.circlememberlist);
		waitFor(() -> members.getAdapter().getCount() == 1);
	}

	/**
	 * Typing a keyword and pressing Enter in the member search box makes the app start the keyword
	 * search screen, which is then built from that intent.
	 */
	private KeywordsSearchCircleActivity searchKeyword(FramentMain main, String keyword) throws Exception {
		EditText box = (EditText) main.findViewById(R.id.circle_member_search);
		box.setText(keyword);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return Robolectric.buildActivity(KeywordsSearchCircleActivity.class,
				started(KeywordsSearchCircleActivity.class)).setup().get();
	}

	@Test
	public void searchesTheServerDoesNotAnswerOpenNothing() throws Exception {
		FramentMain main = circlePage(newAccount("小王", "pw", "2"), 1);
		server.stop();
		EditText box = (EditText) main.findViewById(R.id.circle_member_search);
		box.setText("杭州");
		// The keyword request fails with the server stopped; withoutCrash keeps that failure from
		// failing the test.
		withoutCrash(SearchCircleByKeywordRequest.class,
				() -> box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		main.findViewById(R.id.circle_tab_grouplist).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		withoutCrash(SearchActiveCircleRequest.class, () -> main.findViewById(R.id.search_active_circle_button).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither failed search may start a result screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void keywordSearchAndPickOne() throws Exception {
		FramentMain main = circlePage(newAccount("小王", "pw", "2"), 1);
		KeywordsSearchCircleActivity none = searchKeyword(main, "拉萨");
		// An unknown keyword still opens the screen, with a header counting 0 circles.
		assertEquals("关键词 [拉萨] 搜索结果：共有0个圈子",
				((TextView) none.findViewById(R.id.circle_search_textView)).getText().toString());
		KeywordsSearchCircleActivity two = searchKeyword(main, "杭州");
		ListView lv = (ListView) two.findViewById(R.id.circle_search_listView);
		assertEquals(2, lv.getAdapter().getCount());
		// The second of the two matches; picking it sets f to "5".
		shadowOf(lv).performItemClick(1);
		assertEquals("50010501", currentCircle().get("gno"));
		assertEquals("5", currentCircle().get("f"));
		controller.newIntent(started(FramentMain.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, page(main));
		ListView members = (ListView) main.findViewById(R.id.circlememberlist);
		// The member page reloads for the picked circle and shows its single member, matched by
		// nickname in p2.
		waitFor(() -> members.getAdapter().getCount() == 1
				&& "小林".equals(row(members, 0).get("p2")));
	}

	@Test
	public void memberPagePagesOnAndRefreshes() throws Exception {
		// 22 new members join the located circle, alternating sex codes 2 and 3.
		for (int i = 0; i < 22; i++) {
			server.circles.join("0010301", newAccount("成员" + i, "pw", i % 2 == 0 ? "2" : "3"));
		}
		FramentMain main = circlePage(newAccount("小王", "pw", "2"), 1);
		locateAt(23.13, 113.27);
		ListView lv = (ListView) main.findViewById(R.id.circlememberlist);
		View swipe = main.findViewById(R.id.c_memberlist);
		// The first page holds 20 rows; the circle has 25 members (the 22 added plus its three),
		// so the next page holds 5.
		waitFor(() -> lv.getAdapter().getCount() == 20);
		lv.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		// An upward drag with the last row selected loads the next page, which replaces the list:
		// 25 - 20 = 5 rows, with the last-joined member last.
		drag(swipe, 50, 400, 50, 100);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertEquals("成员21", row(lv, 4).get("p2"));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag at the top refreshes back to page one: 20 rows again, headed by the
		// circle's first member.
		drag(swipe, 50, 100, 50, 400);
		waitFor(() -> lv.getAdapter().getCount() == 20);
		assertEquals("阿珍", row(lv, 0).get("p2"));
		// with the server gone, pulling up leaves the page as it was
		server.stop();
		lv.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		// With the server stopped the member request fails; the page keeps its 20 rows.
		withoutCrash(CircleMemberRequest.class, () -> drag(swipe, 50, 400, 50, 100));
		assertEquals(20, lv.getAdapter().getCount());
	}

	/** The group list holds a message 阿强 wrote in 珠江夜色酒吧, stored as the app stores a received one. */
	ListView groupList(String me) throws Exception {
		// Keys and values as the app's received group messages carry them; q6 and q7 give the
		// circle number and name the list row shows.
		HashMap<String, String> msg = new HashMap<String, String>();
		String[][] kv = { { "j", "6002" }, { "f", "2" }, { "h", "Y0010301" }, { "m", "Y0010301" },
				{ "q6", "0010301" }, { "q7", "珠江夜色酒吧" }, { "q1", "25" }, { "q2", "3" }, { "q3", "阿强" },
				{ "p1", "今晚有乐队" }, { "p3", "2024-05-01 20:00:00" } };
		for (String[] e : kv) {
			msg.put(e[0], e[1]);
		}
		// Stores the message in the group chat cache for this account before the screen is built,
		// so the group list loads it on start.
		Group_chat_cacheDao.write_receive(msg, HiydApplication.context, me);
		ListView lv = (ListView) circlePage(me, 3).findViewById(R.id.group_list);
		// One row on screen means the cached message was loaded.
		waitFor(() -> lv.getChildCount() == 1);
		return lv;
	}

	@Test
	public void groupListOpensAGroupAndDeletesOne() throws Exception {
		String me = newAccount("小王", "pw", "2");
		ListView lv = groupList(me);
		FramentMain main = controller.get();
		TextView tab = (TextView) main.findViewById(R.id.circle_tab_grouplist);
		// The tab title carries the count of groups with unread messages; after opening the group
		// it drops to plain "群列表".
		assertEquals("群列表(1)", tab.getText().toString());
		shadowOf(lv).performItemClick(0);
		assertEquals("Y0010301", currentCircle().get("gno"));
		assertEquals("2", currentCircle().get("f"));
		assertEquals(2, page(main));
		assertEquals("群列表", tab.getText().toString());
		waitFor(() -> ((TextView) main.findViewById(R.id.circle_title)).getText().toString()
				.equals("珠江夜色酒吧 广东 广州"));
		// A long press asks for confirmation; accepting removes the row from the list and the
		// account's cached messages.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.attention_ok).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 0);
		waitFor(() -> Group_chat_cacheDao.read_function(me).isEmpty());
	}

	CircleSettingActivity groupSettings(String me) throws Exception {
		// The settings button inside the group's row opens circle settings for that group, whose
		// name and district are then checked.
		groupList(me).getChildAt(0).findViewById(R.id.circle_list_set_button).performClick();
		CircleSettingActivity s = Robolectric.buildActivity(CircleSettingActivity.class,
				started(CircleSettingActivity.class)).setup().get();
		assertEquals("珠江夜色酒吧", ((TextView) s.findViewById(R.id.circel_name_text_view)).getText().toString());
		assertEquals("广州", ((TextView) s.findViewById(R.id.small_district_text_view)).getText().toString());
		return s;
	}

	@Test
	public void groupSettingsSwitchReceivingOffAndOn() throws Exception {
		String me = newAccount("小王", "pw", "2");
		// The account joins first, so the switch begins on and the first click turns receiving
		// off.
		server.circles.join("Y0010301", me);
		CircleSettingActivity s = groupSettings(me);
		View sw = s.findViewById(R.id.circle_setting_message_setting_switch);
		sw.performClick();
		// Switching off removes the account from the group's members on the server; switching on
		// adds it back.
		waitFor(() -> !server.circles.members("Y0010301").contains(me));
		sw.performClick();
		waitFor(() -> server.circles.members("Y0010301").contains(me));
	}

	/** Applies with this phone number; the host request's reply is handled before the phone change's. */
	private String applyToHost(CircleSettingActivity s, String phone) throws Exception {
		// Settings opens the host application screen, which is then built from the intent the app
		// started.
		s.findViewById(R.id.circle_setting_application_host_button).performClick();
		ApplicationHostActivity a = Robolectric.buildActivity(ApplicationHostActivity.class,
				started(ApplicationHostActivity.class)).setup().get();
		((EditText) a.findViewById(R.id.telephone_edit_text)).setText(phone);
		a.findViewById(R.id.application_host_sure_button).performClick();
		// Blocks until an empty task on database_threadpool has run, so the test waits on that
		// pool before waiting for the screen to finish.
		HiydApplication.database_threadpool.submit(() -> null).get();
		waitFor(() -> a.isFinishing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void applyToHostCountsBothReplies() throws Exception {
		String me = newAccount("小王", "pw", "2");
		CircleSettingActivity s = groupSettings(me);
		// "12345" is rejected with error code 0.
		assertEquals("申请失败! 错误码为0", applyToHost(s, "12345"));
		// the failed try's host reply is not counted in the next try
		assertEquals("申请失败! 错误码为0", applyToHost(s, "12345"));
		// A valid phone number succeeds, and the server then holds the new phone and lists the
		// account as a host of the group.
		assertTrue(applyToHost(s, "13800138000").startsWith("申请成功！"));
		assertEquals("13800138000", server.accounts.get(me).profile.get("phone"));
		assertTrue(server.circles.hosts("Y0010301").contains(me));
	}

	@Test
	public void registrationGivesTheRegionCircleOfTheDevice() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id ties both registrations to one phone.
		shadowOf(tm).setDeviceId("860000000000001");
		// A first registration starts in the default circle "001".
		String first = register("阿一");
		assertEquals("001", currentCircle().get("gno"));
		circlePage(first, 1);
		// Locating in 杭州 moves this account's circle to "0010501".
		locateAt(30.27, 120.16);
		waitFor(() -> "0010501".equals(currentCircle().get("gno")));
		// a new install on the same phone: the new account starts in 杭州's circle
		app.getSharedPreferences("circle_property", 0).edit().clear().commit();
		defaultCircle();
		register("阿二");
		// The second account starts in the circle the device was last located in.
		assertEquals("0010501", currentCircle().get("gno"));
		assertEquals("杭州", currentCircle().get("cityName"));
	}

	private String register(String nik) throws Exception {
		// Fills in nickname and password, submits, and waits for the screen to close;
		// GlobalVar.selfDd then holds the new account's id.
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_register_nik)).setText(nik);
		((EditText) a.findViewById(R.id.et_register_pwd)).setText("pw");
		a.findViewById(R.id.btn_register).performClick();
		waitFor(() -> a.isFinishing());
		return GlobalVar.selfDd;
	}
}
