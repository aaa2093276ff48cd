package com.brasalix.hyd;

import android.os.Looper;

import Net.IO.HttpConnection;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.service.LongLeank;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import mhd.inet.tcp.InetTrance;
import server.Request;
import server.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: a fresh stand-in server per test, and waiting for the app's async work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() throws Exception {
		// The long link outlives the test (its reader thread and InetTrance's queue are process-wide):
		// stop this app's reader, so that its timer does not start it again, and drop the link.
		if (GlobalVar.longleank != null) {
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
		// The image loader keeps the first app's cache folder: the next test's app sets it up anew.
		ImageLoader.getInstance().destroy();
		server.stop();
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
	}

	/** A new account on the stand-in server, as registration makes it; sex "3" man, "2" woman. */
	protected String newAccount(String nik, String pwd, String sex) {
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("nik", nik);
		head.put("pwd", pwd);
		head.put("uty", sex);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(head);
		return server.accounts.register(new Request(rows, null)).head.get("dd");
	}

	/** The app holds this account as logged in (stored settings, session), as LoginTask leaves it. */
	protected void signIn(String dd) {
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
		byte[] reply = new HttpConnection(StandInServer.HOST, "8025", 20000, 1)
				.sendDataAndGetServerData(Encrytool.encrypt_XML(p.test(2).getBytes("utf-8")));
		return new DealXml(new String(Encrytool.unencrypt_XML(reply), "utf-8")).getres();
	}

	/** Runs the main looper until the condition holds (background threads work meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}
}
