package com.brasalix.hyd;

import android.app.Application;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.service.KK4_Operation;
import com.brasalix.hyd.task.LoadSelfTask;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Helpers of the older screens' tests: a city circle, a signed-in profile, the other member's client. */
public abstract class OldScreensTestBase extends AppTest {
	public static final String GNO = "0010201";
	protected final Application app = RuntimeEnvironment.getApplication();

	/** A city circle (f 12, its number is its region code) with these members. */
	protected void circle(String... members) {
		Map<String, String> c = new HashMap<String, String>();
		c.put("gno", GNO);
		c.put("gco", GNO);
		c.put("gna", "同城交友");
		c.put("f", "12");
		server.circles.add(c);
		for (String dd : members) {
			server.circles.join(GNO, dd);
		}
	}

	/** Logged in with the own profile loaded, as the main screen leaves the app. */
	protected void signInWithProfile(String dd) throws Exception {
		signIn(dd);
		GlobalVar.selfinfoHash = null;
		GroupSingNum.getInstance().clean();
		new LoadSelfTask(dd, GlobalVar.ssu, app).exc();
		waitFor(() -> GlobalVar.selfinfoHash != null);
	}

	/** A text to the circle sent by another account (a second client). */
	protected Map<String, String> sendAs(String dd, String text) throws Exception {
		Parameter p = new Parameter();
		p.put(new ProHead("4", "12", "1", dd, GNO, GNO, server.accounts.get(dd).ssu));
		p.put("bh", "b" + System.nanoTime());
		p.put("p1", text);
		p.put("q2", server.accounts.get(dd).profile.get("p4"));
		p.put("q3", server.accounts.get(dd).profile.get("p2"));
		p.put("q6", GNO);
		return post(p).get(0);
	}

	/**
	 * The messages pushed to an account's long link while it is online and the action runs, read as its
	 * client does (hello, an ack after each).
	 */
	protected List<HashMap<String, String>> receive(String dd, int n, Callable<?> action) throws Exception {
		List<HashMap<String, String>> got = new ArrayList<HashMap<String, String>>();
		try (Socket s = new Socket(StandInServer.HOST, 9527)) {
			s.setSoTimeout(15000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] hello = Encrytool.encrypt_XML((dd + "-" + server.accounts.get(dd).ssu + "-1").getBytes("utf-8"));
			OutputStream out = s.getOutputStream();
			out.write(ByteBuffer.allocate(5 + hello.length).putInt(5 + hello.length).put((byte) 's').put(hello).array());
			waitFor(() -> server.longLink.isOnline(dd));
			action.call();
			while (got.size() < n) {
				byte[] b = new byte[in.readInt() - 4];
				in.readFully(b);
				String xml = new String(Encrytool.unencrypt_XML(Arrays.copyOfRange(b, 1, b.length)), "utf-8");
				if (xml.startsWith("<?xml")) {
					got.add(new DealXml(xml).getres().get(0));
					out.write(ByteBuffer.allocate(5 + hello.length).putInt(5 + hello.length).put((byte) 'r').put(hello).array());
				}
			}
		}
		return got;
	}

	/** The app takes in a pushed group message, as its long link hands it to the kk=4 handler. */
	protected static void takeIn(HashMap<String, String> push) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(push);
		new KK4_Operation(rows).run();
	}
}
