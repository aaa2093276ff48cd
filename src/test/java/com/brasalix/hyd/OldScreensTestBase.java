/*
 * Sets up tests of the older circle screens: a fixed circle number, a sign-in that waits for the
 * own profile to load, texts sent as a second account, and a reader for one account's long link.
 * receive opens that account's link before it runs the action, so anything pushed during the
 * action arrives on it. takeIn then hands such a push to the group handler as the app would.
 */
package com.brasalix.hyd;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.service.KK4_Operation;
import com.brasalix.hyd.task.LoadSelfTask;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;

import java.io.DataInputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Helpers of the older screens' tests: a city circle, a signed-in profile, the other member's client. */
public abstract class OldScreensTestBase extends AppTest {
	public static final String GNO = "0010201";

	/** Logged in with the own profile loaded, as the main screen leaves the app. */
	protected void signInWithProfile(String dd) throws Exception {
		signIn(dd);
		// Cleared before the load starts, so the wait below sees the value this load sets and not
		// one left by an earlier test.
		GlobalVar.selfinfoHash = null;
		GroupSingNum.getInstance().clean();
		new LoadSelfTask(dd, GlobalVar.ssu, app).exc();
		waitFor(() -> GlobalVar.selfinfoHash != null);
	}

	/** A text to the circle sent by another account (a second client). */
	protected HashMap<String, String> sendAs(String dd, String text) throws Exception {
		return sendToCircle(dd, GNO, "1", "p1", text);
	}

	/**
	 * The messages pushed to an account's long link while it is online and the action runs, read as its
	 * client does (hello, an ack after each).
	 */
	protected List<HashMap<String, String>> receive(String dd, int n, Callable<?> action) throws Exception {
		List<HashMap<String, String>> got = new ArrayList<HashMap<String, String>>();
		try (Socket s = clientLink(dd)) {
			// A read blocks at most 15 seconds, so a push that never comes ends the test with a
			// timeout instead of hanging it.
			s.setSoTimeout(15000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			action.call();
			while (got.size() < n) {
				// The length prefix counts its own four bytes, so only the rest is read; the first
				// byte of the rest is dropped before decrypting.
				byte[] b = new byte[in.readInt() - 4];
				in.readFully(b);
				String xml = new String(Encrytool.unencrypt_XML(Arrays.copyOfRange(b, 1, b.length)), "utf-8");
				// Only XML frames are counted and get the 'r' ack; other frames, such as the
				// hello, are read and skipped.
				if (xml.startsWith("<?xml")) {
					got.add(new DealXml(xml).getres().get(0));
					s.getOutputStream().write(frame('r', dd));
				}
			}
		}
		return got;
	}

	/** The app takes in a pushed group message, as its long link hands it to the kk=4 handler. */
	protected static void takeIn(HashMap<String, String> push) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(push);
		// run() is called directly, so the handler finishes on the test's thread before takeIn
		// returns.
		new KK4_Operation(rows).run();
	}
}
