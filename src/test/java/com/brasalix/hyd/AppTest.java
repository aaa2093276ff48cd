/*
 * Gives each test a fresh StandInServer and undoes the process-wide state the app keeps between
 * Robolectric tests, from the current circle to the long-link reader, the pools, the database
 * helper and the broadcast manager. Helpers build server-side state, put the app in a logged-in
 * state, act as a second client over the request port 8025 or the long-link port 9527, and drive
 * the UI. waitFor is the one way to wait: it idles the main looper while background threads run,
 * so most helpers end with it.
 */
package com.brasalix.hyd;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import Net.IO.HttpConnection;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.CirclePropertyPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.service.LongLeank;
import com.brasalix.hyd.service.MhdService;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import mhd.inet.tcp.InetTrance;
import server.Reply;
import server.Request;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, and waiting for the app's async work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();
	protected StandInServer server;
	/** long links opened by clientLink(dd) */
	private final List<Socket> links = new ArrayList<Socket>();

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	/** The current circle is a process-wide singleton: each test starts from the default one. */
	@Before
	public void defaultCircle() throws Exception {
		// Clearing the private static field by reflection makes getInstance start over, and its
		// result replaces HiydApplication's copy.
		Field f = CirclePropertyPartVar.class.getDeclaredField("circlePropertyPartVar");
		f.setAccessible(true);
		f.set(null, null);
		HiydApplication.circlePropertyPartVar = CirclePropertyPartVar.getInstance();
	}

	@After
	public void stopServer() throws Exception {
		// The long link outlives the test (its reader thread and InetTrance's queue are process-wide):
		// stop this app's reader, so that its timer does not start it again, and drop the link.
		if (GlobalVar.longleank != null) {
			// The field is nulled first, then the thread's own flag is set false, and interrupt
			// ends any sleep or wait it is in.
			Field t = LongLeank.class.getDeclaredField("tcpThread");
			t.setAccessible(true);
			Thread reader = (Thread) t.get(GlobalVar.longleank);
			t.set(GlobalVar.longleank, null);
			if (reader != null) {
				Field flag = reader.getClass().getDeclaredField("flag");
				flag.setAccessible(true);
				flag.set(reader, false);
				reader.interrupt();
			}
		}
		InetTrance.reset();
		for (Socket s : links) {
			s.close();
		}
		// The image loader keeps the first app's cache folder: the next test's app sets it up anew.
		ImageLoader.getInstance().destroy();
		server.stop();
		// shutdownNow drops queued database and operation tasks and interrupts running ones.
		HiydApplication.database_threadpool.shutdownNow();
		HiydApplication.operation_threadpool.shutdownNow();
		// DBOpenHelper keeps one helper for the process; the next test has a new app and data folder.
		Field f = DBOpenHelper.class.getDeclaredField("INSTANCE");
		f.setAccessible(true);
		DBOpenHelper helper = (DBOpenHelper) f.get(null);
		if (helper != null) {
			helper.close();
		}
		f.set(null, null);
		// LocalBroadcastManager keeps one instance, with the receivers of this test's screens, for the process.
		Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
		lbm.setAccessible(true);
		lbm.set(null, null);
	}

	/** A new account on the stand-in server, as registration makes it; sex "3" man, "2" woman. */
	protected String newAccount(String nik, String pwd, String sex) {
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("nik", nik);
		head.put("pwd", pwd);
		head.put("uty", sex);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(head);
		// Calls the server's register handler directly, not over the network, with the fields as
		// row 0; the new account number comes back as dd in the reply head.
		return server.accounts.register(new Request(rows, null)).head.get("dd");
	}

	/** The app holds this account as logged in (stored settings, session), as LoginTask leaves it. */
	protected void signIn(String dd) {
		// A fresh session string per call, s plus dd plus nanoTime, is written both to the
		// server's account and to the app, so the two always match.
		server.accounts.get(dd).ssu = "s" + dd + System.nanoTime();
		GlobalVar.selfDd = dd;
		GlobalVar.ssu = server.accounts.get(dd).ssu;
		Setting.saveString(HiydApplication.context, "self_dd", dd);
		Setting.saveString(HiydApplication.context, "slef_ssu", GlobalVar.ssu);
		Setting.saveString(HiydApplication.context, "self_pwd", server.accounts.get(dd).pwd);
		Setting.saveLong(HiydApplication.context, "login_time", System.currentTimeMillis());
	}

	/** A second client: sends a request built by the app's packers as another account, returns DealXml rows. */
	protected static ArrayList<HashMap<String, String>> post(Parameter p) throws Exception {
		// Each call opens its own HttpConnection to port 8025 with a 20000 ms timeout, sends
		// toXml(2) as UTF-8 through encrypt_XML and decodes the reply with unencrypt_XML.
		byte[] reply = new HttpConnection(StandInServer.HOST, "8025", 20000, 1)
				.sendDataAndGetServerData(Encrytool.encrypt_XML(p.toXml(2).getBytes("utf-8")));
		// Row 0 is the reply head; a reply that does not parse gives an empty list.
		return new DealXml(new String(Encrytool.unencrypt_XML(reply), "utf-8")).getres();
	}

	/** dd logs in: the main screen, the service it starts (long link), its profile loaded. */
	protected FramentMain mainScreen(String dd) throws Exception {
		signIn(dd);
		FramentMain m = Robolectric.buildActivity(FramentMain.class).setup().get();
		// Robolectric only records startService, so the test checks that MhdService was the one
		// requested and then creates it itself.
		assertEquals(MhdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		startService(dd);
		// Done when the profile for this account has arrived, with its p1 equal to dd.
		waitFor(() -> GlobalVar.selfinfoHash != null && dd.equals(GlobalVar.selfinfoHash.get("p1")));
		return m;
	}

	/** The service the main screen starts after login, online on the long link. */
	protected void startService(String dd) throws Exception {
		Robolectric.buildService(MhdService.class).create();
		waitFor(() -> server.longLink.isOnline(dd));
	}

	/** A long-link frame of dd's client: 's' hello or heartbeat, 'r' acknowledgement. */
	protected byte[] frame(char type, String dd) throws Exception {
		// Payload: dd, ssu and 1 joined by hyphens, as UTF-8, then passed through encrypt_XML.
		byte[] hello = Encrytool.encrypt_XML((dd + "-" + server.accounts.get(dd).ssu + "-1").getBytes("utf-8"));
		// Layout: a 4-byte big-endian length counting itself and the type byte, then the type
		// byte, then the payload; a 20-byte payload gives length 25.
		return ByteBuffer.allocate(5 + hello.length).putInt(5 + hello.length).put((byte) type).put(hello).array();
	}

	/** Another client holds dd's long link open (hello frame sent, dd online); it acknowledges nothing itself. */
	protected Socket clientLink(String dd) throws Exception {
		// stopServer closes every socket kept in links.
		Socket s = new Socket(StandInServer.HOST, 9527);
		links.add(s);
		new DataOutputStream(s.getOutputStream()).write(frame('s', dd));
		waitFor(() -> server.longLink.isOnline(dd));
		return s;
	}

	/** A city circle (gty 2, f 12, its region gno) with these members. */
	protected void circle(String gno, String... members) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("gno", gno);
		c.put("gna", "同城交友圈");
		c.put("gco", gno);
		c.put("gty", "2");
		c.put("f", "12");
		server.circles.add(c);
		for (String dd : members) {
			server.circles.join(gno, dd);
		}
	}

	/** dd's app sends to circle gno (kk=4 f=12 ss, head as the input bar builds it, body keys and values): sent. */
	protected HashMap<String, String> sendToCircle(String dd, String gno, String ss, String... body) throws Exception {
		return sendToGroup(dd, "12", gno, ss, body);
	}

	/** As sendToCircle, to a circle of type f. */
	protected HashMap<String, String> sendToGroup(String dd, String f, String gno, String ss, String... body) throws Exception {
		Map<String, String> p = server.accounts.get(dd).profile;
		Parameter pa = new Parameter();
		// ProHead gets kk 4, the type f, ss, the sender, gno twice and the session. The sender's
		// profile p3, p4 and p2 fill q1, q2 and q3, and bh is unique per call.
		pa.put(new ProHead("4", f, ss, dd, gno, gno, server.accounts.get(dd).ssu));
		pa.put("bh", "b" + System.nanoTime());
		pa.put("q1", p.get("p3"));
		pa.put("q2", p.get("p4"));
		pa.put("q3", p.get("p2"));
		pa.put("q5", "14");
		pa.put("q6", gno);
		pa.put("q7", "同城交友圈");
		// body is read as key, value pairs, so ("x","y") puts x=y; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < body.length; i += 2) {
			pa.put(body[i], body[i + 1]);
		}
		HashMap<String, String> reply = post(pa).get(0);
		// The test fails here unless the reply head's p1 is 1.
		assertEquals("1", reply.get("p1"));
		return reply;
	}

	/** A one-to-one text from one account to another as the server pushes it on the long link (the keys Chats queues). */
	protected Reply pushedText(String from, String to, String bh, String text) {
		// kk 3, f 12, ss 1, h 0, the p3 time and q6 are fixed; the text goes in p1 and the
		// sender's profile p2 goes in q3.
		return new Reply().put("kk", "3").put("f", "12").put("ss", "1").put("h", "0").put("bh", bh).put("j", from)
				.put("m", to).put("p1", text).put("p3", "2024-05-01 10:00:00")
				.put("q3", server.accounts.get(from).profile.get("p2")).put("q6", "0571");
	}

	/** The next activity started, of this class (others started meanwhile are skipped). */
	protected static Intent started(Class<? extends Activity> c) throws Exception {
		Intent[] i = new Intent[1];
		waitFor(() -> {
			// getNextStartedActivity removes one recorded intent per call, so intents of other
			// classes seen meanwhile are gone for later calls.
			i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return i[0] != null && c.getName().equals(i[0].getComponent().getClassName());
		});
		return i[0];
	}

	/** The row a list shows at position i. */
	@SuppressWarnings("unchecked")
	protected static Map<String, String> row(AdapterView<?> list, int i) {
		// Throws ClassCastException here if the item is not a Map.
		return (Map<String, String>) list.getItemAtPosition(i);
	}

	/** A finger moves over the view from (x0,y0) to (x1,y1). */
	protected static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// Ten moves 10 ms apart at evenly spaced points, e.g. y 100 to 600 in steps of 50; UP
		// follows at t+110, and all events share down time t.
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Runs the main looper until the condition holds (background threads work meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round, within 15 s, idles the main looper, checks the condition, then sleeps 20 ms
		// so background threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		// Ends the test with an AssertionError after 15 s.
		fail("condition not met in time");
	}

	/** A user's step that starts request threads of class c: they end without a throw, which on a device ends the app. */
	protected static void withoutCrash(Class<? extends Thread> c, Runnable step) throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		// The default handler is swapped for this step only and restored in finally, even when the
		// step or the wait fails.
		Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			// Only throwables of threads of class c are collected; others are printed and do not
			// fail the test.
			if (c.isInstance(t)) {
				thrown.add(e);
			} else {
				e.printStackTrace();
			}
		});
		try {
			step.run();
			// Waits until no live thread is of class c, so every such thread has ended before the
			// check; threads of c already running count too.
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(c::isInstance));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(was);
		}
		// Comparing with [] puts the collected throwables in the failure message.
		assertEquals("[]", thrown.toString());
	}
}
