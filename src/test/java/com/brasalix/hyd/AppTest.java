package com.brasalix.hyd;

import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.DBOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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
