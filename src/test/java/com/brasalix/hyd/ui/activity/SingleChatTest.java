/*
 * Runs the one-to-one chat end to end against a test server, with two accounts sharing one app.
 * The helpers must be called in order: phone swaps in the signed-in account's database file, main
 * opens that account's message tab, link reconnects the long link as that account, and chat opens
 * the chat screen and waits for its history to load. Each test then types texts, picks a picture,
 * records a voice note or deletes a conversation. It checks the adapter row maps, the drawn rows,
 * toasts and what the server stored or still queues per account. The helpers share a, b and
 * linkStarted, plus the static GlobalVar and HiydApplication state the app reads.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.dao.Manage_msglydl;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.service.MhdService;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.hyd.util.AudioUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.StandInServer;
import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message tab and the one-to-one chat screen, two accounts on one app: each account has its own
 * phone, i.e. its own database file (phone(dd)); the long link follows the account logged in.
 */
public class SingleChatTest extends AppTest {
	/**
	 * Account numbers returned by newAccount; each serves both as the login dd and as the peer dd
	 * in the chat extras.
	 */
	private String a, b;
	/**
	 * The service is created only once per test; after that, link drops the server-side
	 * connections so the running service comes back as whoever is now signed in.
	 */
	private boolean linkStarted;

	@Before
	public void accounts() {
		a = newAccount("阿甲", "pw", "3");
		b = newAccount("阿乙", "pw", "2");
		// they like each other: pictures and voice notes are allowed
		server.accounts.get(a).follows.add(b);
		server.accounts.get(b).follows.add(a);
		// GlobalVar is static, so it is reset to a known status here;
		// goingInvisibleFromTheMessageTab expects it to become "13".
		GlobalVar.online_statue = "14"; // as a new process starts
	}

	/** The app now runs on dd's phone: its own database file, logged in as dd. */
	private void phone(String dd) throws Exception {
		// The live database always sits at this path; the other account's file is parked beside it
		// with "." and its dd as a suffix.
		File db = app.getDatabasePath("db_brasalix_hyd.db");
		// On the first call nobody is signed in yet, so nothing is parked and dd simply takes the
		// live file.
		if (GlobalVar.selfDd != null) {
			HiydApplication.database_threadpool.submit(() -> { }).get(); // what the last phone had queued is written
			// The helper singleton lives in a private static field; it is closed and nulled so
			// that the getDatabase calls below build a new one on the swapped file.
			Field f = DBOpenHelper.class.getDeclaredField("INSTANCE");
			f.setAccessible(true);
			((DBOpenHelper) f.get(null)).close();
			f.set(null, null);
			// This is asserted because a failed rename would leave the previous account's rows
			// under the live name.
			assertTrue(db.renameTo(new File(db.getPath() + "." + GlobalVar.selfDd)));
			// The result is ignored: the first time an account gets its phone there is no parked
			// file yet.
			new File(db.getPath() + "." + dd).renameTo(db);
			// The app reads these static handles directly, so both must be reopened after the
			// swap.
			HiydApplication.WriteDB = DBOpenHelper.getDatabase(app, DBOpenHelper.WRITEABEL);
			HiydApplication.ReadDB = DBOpenHelper.getDatabase(app, DBOpenHelper.READONLY);
		}
		signIn(dd);
	}

	/** dd's phone opens the main screen (its message tab), which starts the service. */
	private FramentMain main(String dd) throws Exception {
		phone(dd);
		FramentMain main = Robolectric.buildActivity(FramentMain.class).setup().get();
		// Robolectric only records the started service without running it, which is why link
		// creates MhdService itself.
		assertEquals(MhdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The wait ends only when the profile loaded is dd's own, so a stale profile from the
		// previous phone cannot satisfy it.
		waitFor(() -> GlobalVar.selfinfoHash != null && dd.equals(GlobalVar.selfinfoHash.get("p1")));
		return main;
	}

	/** dd's phone connects its long link (the service starts it; on the next phone the link comes back as dd). */
	private void link(String dd) throws Exception {
		if (!linkStarted) {
			Robolectric.buildService(MhdService.class).create();
			linkStarted = true;
		} else {
			server.longLink.dropConnections();
		}
		// Both branches end the same way: the server must see dd online before messages are pushed
		// to it.
		waitFor(() -> server.longLink.isOnline(dd));
	}

	/** The chat screen with peer, started with the extras MessageFrament puts. */
	private ChatActivity_for_Single chat(Intent i) throws Exception {
		ChatActivity_for_Single c = Robolectric.buildActivity(ChatActivity_for_Single.class, i).setup().get();
		// isLoaded is private and is read by reflection; waiting on it keeps later row counts from
		// racing the history load.
		Field loaded = ChatActivity_for_Single.class.getDeclaredField("isLoaded");
		loaded.setAccessible(true);
		waitFor(() -> (Boolean) loaded.get(c));
		return c;
	}

	/**
	 * The peer travels twice: as the "dd" extra and as "p1" in the userinfo map, with "p2"
	 * carrying its nickname.
	 */
	private Intent extras(String peer, String nick) {
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("p1", peer);
		userInfo.put("p2", nick);
		return new Intent(app, ChatActivity_for_Single.class).putExtra("dd", peer).putExtra("userinfo", userInfo)
				.putExtra("f", "12").putExtra("code", "0571").putExtra("q8", "1");
	}

	private static void type(Activity c, String text) {
		((EditText) c.findViewById(R.id.et_input_content)).setText(text);
		c.findViewById(R.id.btn_input_send).performClick();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(Activity c) {
		// Each adapter item is the row's own map, such as "p1" for the text and "fsjs", "status"
		// and "ss" for its flags.
		ListView list = (ListView) c.findViewById(R.id.chatlist);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add((Map<String, String>) list.getAdapter().getItem(i));
		}
		return rows;
	}

	/**
	 * Returns true only for exactly n rows where every row with fsjs "1" has status "1". Rows with
	 * another fsjs are not checked. For example, two rows where one has fsjs "1" and status "0"
	 * give false.
	 */
	private static boolean allSent(Activity c, int n) {
		List<Map<String, String>> rows = rows(c);
		if (rows.size() != n) {
			return false;
		}
		for (Map<String, String> r : rows) {
			if ("1".equals(r.get("fsjs")) && !"1".equals(r.get("status"))) {
				return false;
			}
		}
		return true;
	}

	/** B writes to A from its chat screen; then A's phone shows its message tab. */
	private ListView bWritesToA() throws Exception {
		main(b);
		ChatActivity_for_Single c = chat(extras(a, "阿甲"));
		type(c, "你好，我是阿乙");
		waitFor(() -> allSent(c, 1));
		FramentMain main = main(a);
		link(a);
		ListView list = (ListView) main.findViewById(R.id.nkj_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		return list;
	}

	@Test
	public void messageTabListsTheConversationWithItsUnreadCount() throws Exception {
		ListView list = bWritesToA();
		// A fresh row view is built from the adapter, so the badge is checked as drawn.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) row.findViewById(R.id.ly_msg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_msg).getVisibility());
		assertEquals("你好，我是阿乙", ((TextView) row.findViewById(R.id.ly_nr)).getText().toString());
	}

	@Test
	public void aOpensItSeesHistorySendsEveryKindAndBSeesThemArrive() throws Exception {
		ListView list = bWritesToA();
		// The click passes a null view. The started activity is only recorded, so chat(opened)
		// builds it from that intent.
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(b, opened.getStringExtra("dd"));
		ChatActivity_for_Single c = chat(opened);
		waitFor(() -> rows(c).size() == 1);
		assertEquals("你好，我是阿乙", rows(c).get(0).get("p1"));
		// Opening the chat resets this conversation's unread count in the shared conversation
		// list.
		assertEquals("0", HiydApplication.singlechatpartVar.getSin_datasource().get(0).get("unread_num"));

		type(c, "收到");
		waitFor(() -> allSent(c, 2)); // the packet number is the send time in ms: one text after the other
		type(c, "晚上见");
		sendPicture(c);
		sendVoice(c);
		waitFor(() -> allSent(c, 5));
		// Row 3 is the picture and row 4 is the voice note; the server echoes them with ss "3" and
		// "2".
		assertEquals("3", rows(c).get(3).get("ss"));
		assertEquals("2", rows(c).get(4).get("ss"));
		// All four of A's messages wait for B, because the long link is still signed in as A.
		assertEquals(4, server.longLink.pending(b));

		// reopening shows the history, each sent row marked sent
		ChatActivity_for_Single again = chat(extras(b, "阿乙"));
		waitFor(() -> allSent(again, 5));
		ListView chatlist = (ListView) again.findViewById(R.id.chatlist);
		View voice = chatlist.getAdapter().getView(4, null, chatlist);
		assertEquals(app.getString(R.string.adp_chatmessage_send_success),
				((TextView) voice.findViewById(R.id.tv_send_status)).getText().toString());

		// B's phone, its chat screen with A open: the four arrive over the long link
		main(b);
		ChatActivity_for_Single bChat = chat(extras(a, "阿甲"));
		waitFor(() -> rows(bChat).size() == 1); // B's own message
		assertEquals(4, server.longLink.pending(b));
		// The reconnect as B drains the queue into the open chat.
		link(b);
		waitFor(() -> rows(bChat).size() == 5 && server.longLink.pending(b) == 0);
		assertEquals("晚上见", rows(bChat).get(2).get("p1"));
		String picture = rows(bChat).get(3).get("p1");
		// A picture row's p1 names the uploaded file; downloading it from the server's file port
		// must return the exact bytes uploaded.
		try (InputStream in = new URL("http://" + StandInServer.HOST + ":8077/" + picture).openStream()) {
			assertArrayEquals(server.files.get(picture), in.readAllBytes());
		}
		assertEquals("2", rows(bChat).get(4).get("ss"));
	}

	/** Picks a picture from the album, as the input bar's photo button asks for. */
	private void sendPicture(ChatActivity_for_Single c) throws Exception {
		// A blank 1200×900 JPEG is written so that the pick result can point at a real file.
		File jpg = new File(app.getCacheDir(), "album.jpg");
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// The photo button sits in the extra panel that the more button opens.
		c.findViewById(R.id.btn_input_more).performClick();
		c.findViewById(R.id.btn_input_photo).performClick();
		Intent pick = shadowOf(c).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The result is fed back as if the gallery had returned the file's Uri.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The fourth row follows B's message and the two texts.
		waitFor(() -> rows(c).size() == 4);
	}

	/** Holds the record button for two seconds; the microphone's recording is written meanwhile. */
	private void sendVoice(ChatActivity_for_Single c) throws Exception {
		c.findViewById(R.id.btn_input_voice).performClick();
		View record = c.findViewById(R.id.btn_input_record);
		// Pressing starts a recording at AudioUtil's static recordPath. The bytes are then written
		// there by hand, starting with the AMR file header.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Field path = AudioUtil.class.getDeclaredField("recordPath");
		path.setAccessible(true);
		Files.write(new File((String) path.get(null)).toPath(), "#!AMR\n0123456789".getBytes("utf-8"));
		// Moving the main looper's clock by two seconds gives the recording a length before the
		// finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void emptyTextIsNotSent() throws Exception {
		main(b);
		ChatActivity_for_Single c = chat(extras(a, "阿甲"));
		type(c, "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(c).size());
		// Neither a row nor a server message may come from empty text.
		assertEquals(0, server.chats.messages.size());
	}

	@Test
	public void broadcastsOfOtherAppsDoNotReachTheChat() throws Exception {
		main(b);
		ChatActivity_for_Single c = chat(extras(a, "阿甲"));
		// One broadcast carries a forged message from the peer and the other carries no extra at
		// all. The chat must add no row for either.
		HashMap<String, String> forged = new HashMap<String, String>();
		forged.put("j", a);
		forged.put("p1", "假消息");
		app.sendBroadcast(new Intent("SINGLE_CHAT_MESSAGE").putExtra("message", forged));
		app.sendBroadcast(new Intent("SINGLE_CHAT_MESSAGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rows(c).size());
	}

	@Test
	public void aDeletesTheConversationFromTheList() throws Exception {
		ListView list = bWritesToA();
		// The long click, with a null view, opens the confirmation dialog for row 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("确定删除这个会话和它的全部消息吗？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.attention_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.attention_ok).performClick();
		// a tap on the row as it was drawn, once the conversation is gone: nothing opens
		waitFor(() -> HiydApplication.singlechatpartVar.getSin_datasource().isEmpty());
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		// The list, the stored conversations and A's stored messages with B must all end up empty.
		waitFor(() -> list.getAdapter().getCount() == 0
				&& Single_chat_Operation.loadConversations(a).isEmpty() && new Manage_msglydl().readChat(a, b).isEmpty());
	}

	@Test
	public void unknownPeerClosesTheChat() throws Exception {
		main(b);
		// The server has no account 99999, so the chat finishes itself and shows a toast.
		ChatActivity_for_Single c = Robolectric.buildActivity(ChatActivity_for_Single.class, extras("99999", "谁"))
				.setup().get();
		waitFor(() -> c.isFinishing());
		assertEquals("查无此人", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureAndVoiceNeedMutualLikes() throws Exception {
		// Only A's like is removed, so B still likes A but the likes are no longer mutual.
		server.accounts.get(a).follows.clear();
		main(b);
		ChatActivity_for_Single c = chat(extras(a, "阿甲"));
		c.findViewById(R.id.btn_input_more).performClick();
		c.findViewById(R.id.btn_input_photo).performClick();
		// No picker is started; a toast asks for mutual likes instead.
		assertNull(shadowOf(c).getNextStartedActivityForResult());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("相互喜欢"));
		c.findViewById(R.id.btn_input_voice).performClick();
		c.findViewById(R.id.btn_input_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The label stays at the press prompt, which shows that recording never started.
		assertEquals(app.getString(R.string.input_record_press),
				((TextView) c.findViewById(R.id.btn_input_record)).getText().toString());
		type(c, "");
		// This switches the input bar back from voice to text.
		c.findViewById(R.id.btn_input_voice).performClick();
		type(c, "我喜欢你");
		waitFor(() -> allSent(c, 1));
		// The server stores the text with q8 "3", not the "1" that the extras carried.
		assertEquals("3", server.chats.messages.get(0).get("q8"));
	}

	@Test
	public void goingInvisibleFromTheMessageTab() throws Exception {
		FramentMain main = main(b);
		// The online icon opens a status dialog, and online_ys picks invisible.
		main.findViewById(R.id.iv_dl_online).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.online_ys).performClick();
		waitFor(() -> "13".equals(GlobalVar.online_statue));
		// The change also reaches the server profile and the icon's drawable.
		assertEquals("1", server.accounts.get(b).profile.get("p34"));
		assertEquals(R.drawable.ys, shadowOf(main.findViewById(R.id.iv_dl_online).getBackground()).getCreatedFromResId());
	}
}
