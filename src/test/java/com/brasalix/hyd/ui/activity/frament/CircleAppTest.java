package com.brasalix.hyd.ui.activity.frament;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.service.MhdService;
import com.brasalix.util.Encrytool;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.DataOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;
import wen.ddsjw.mhd.R;

import static org.robolectric.Shadows.shadowOf;

/** Tests of the circle pages: the app's default circle 001, the main screen, other accounts' long links. */
public abstract class CircleAppTest extends AppTest {
	private final List<Socket> links = new ArrayList<Socket>();

	@After
	public void dropLinks() throws Exception {
		for (Socket s : links) {
			s.close();
		}
	}

	/** The app's default circle (同城交友圈 001) with these members. */
	protected void circle(String... members) {
		HashMap<String, String> c = new HashMap<String, String>();
		c.put("gno", "001");
		c.put("gna", "同城交友圈");
		c.put("gco", "001");
		c.put("gty", "2");
		c.put("f", "12");
		server.circles.add(c);
		for (String dd : members) {
			server.circles.join("001", dd);
		}
	}

	/** Another account's app holds its long link open (hello frame) and acknowledges nothing. */
	protected void online(String dd) throws Exception {
		Socket s = new Socket(StandInServer.HOST, 9527);
		links.add(s);
		byte[] hello = Encrytool.encrypt_XML((dd + "-" + server.accounts.get(dd).ssu + "-1").getBytes("utf-8"));
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		out.writeInt(5 + hello.length);
		out.write('s');
		out.write(hello);
		out.flush();
		waitFor(() -> server.longLink.isOnline(dd));
	}

	/** dd logs in: the main screen, the service it starts (long link), its profile loaded. */
	protected FramentMain mainScreen(String dd) throws Exception {
		signIn(dd);
		GlobalVar.phone = null;
		FramentMain m = Robolectric.buildActivity(FramentMain.class).setup().get();
		Robolectric.buildService(MhdService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create();
		waitFor(() -> GlobalVar.selfinfoHash != null && server.longLink.isOnline(dd));
		return m;
	}

	/** The circle tab's group chat page, with the input bar under it. */
	protected static ListView openGroupChat(FramentMain m) {
		m.findViewById(R.id.main_tab_circle).performClick();
		m.findViewById(R.id.circle_tab_groupchat).performClick();
		later(100);
		return (ListView) m.findViewById(R.id.circlegroupchatlist);
	}

	/** Runs the main looper with its clock moved on (delayed messages, layout). */
	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Types a text in the input bar and presses Enter. */
	protected static void type(FramentMain m, String text) {
		EditText et = (EditText) m.findViewById(R.id.edt_content);
		et.setText(text);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, String> row(ListView l, int i) {
		return (Map<String, String>) l.getAdapter().getItem(i);
	}
}
