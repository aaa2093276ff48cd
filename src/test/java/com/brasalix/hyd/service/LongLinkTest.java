/*
 * Drives the app's long-link service end to end: the app is signed in as account B, while account
 * A sends texts through the server's port 8025, or the test pushes replies straight onto B's link.
 * Each test then waits for what B's handlers write: stored chat rows, the conversation list,
 * notifications, settings and views of the main screen. Both accounts are made fresh before each
 * test, and rows() and conversation() read back what B holds for A.
 */
package com.brasalix.hyd.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import Net.IO.HttpConnection;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.CacheLikeDAO;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.dao.Manage_msglydl;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.HostInformationPartVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.ui.activity.LoginActivity;
import com.brasalix.hyd.ui.activity.WelcomeActivity;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.Reply;
import server.StandInServer;
import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The long link: the app (account B) logged in, account A a second client of the stand-in server. */
public class LongLinkTest extends AppTest {
	private String a, b;

	@Before
	public void accounts() {
		a = newAccount("阿甲", "pw", "3");
		b = newAccount("阿乙", "pw", "2");
		// sendText passes this session as su, so A's texts are accepted without A signing in.
		server.accounts.get(a).ssu = "ssu-a";
		// Static, so it is set back before each test.
		NoteUtil.lastTime = 0;
		GlobalVar.online_statue = "14"; // as a new process starts
	}

	/** A sends a text to B as ChatActivity_for_Single.sendText does: a kk=3 packet built with PackageData, to 8025. */
	static Map<String, String> sendText(String from, String ssu, String to, String bh, String text) throws Exception {
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("kk", "3");
		head.put("f", "12");
		head.put("ss", "1");
		head.put("h", "0");
		head.put("bh", bh);
		head.put("j", from);
		head.put("m", to);
		head.put("su", ssu);
		head.put("q1", "20");
		head.put("q2", "3");
		head.put("q3", "阿甲");
		head.put("q4", "");
		head.put("q5", "14");
		head.put("q6", "0571");
		head.put("q7", "12");
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("p1", text);
		byte[] reply = new HttpConnection(StandInServer.HOST, "8025", 20000, 1).sendDataAndGetServerData(
				Encrytool.encrypt_XML(PackageData.packModelOne(head, null, body, null)));
		return new DealXml(new String(Encrytool.unencrypt_XML(reply), "utf-8")).getres().get(0);
	}

	private int rows() {
		// B's stored chat with A; its size is how many of A's texts B has kept.
		return new Manage_msglydl().readChat(b, a).size();
	}

	private Map<String, String> conversation() {
		// Reads the process-wide conversation list; null until a row for A appears, so the waits
		// check rows() first.
		for (Map<String, String> row : HiydApplication.singlechatpartVar.getSin_datasource()) {
			if (a.equals(row.get("j"))) {
				return row;
			}
		}
		return null;
	}

	private NotificationManager notes() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void textFromAReachesBOverTheLongLink() throws Exception {
		FramentMain main = mainScreen(b);
		Map<String, String> reply = sendText(a, "ssu-a", b, "1001", "你好");
		assertEquals("1", reply.get("p1"));
		assertEquals("1001", reply.get("bh"));
		waitFor(() -> rows() == 1 && conversation() != null);
		Map<String, String> row = new Manage_msglydl().readChat(b, a).get(0);
		assertEquals("你好", row.get("p1"));
		assertEquals("2", row.get("fsjs"));
		assertEquals("1", conversation().get("unread_num"));
		assertEquals("阿甲", conversation().get("q3"));
		ListView list = (ListView) main.findViewById(R.id.nkj_list);
		assertEquals(1, list.getAdapter().getCount());
		// The two accounts have no follow link here, and the row's relation label shows 陌生人.
		assertEquals("陌生人", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_relation)).getText().toString());
		// A single notification, read back below by its id 100.
		assertEquals(1, shadowOf(notes()).size());
		// the notification opens the welcome screen, which goes on to the login screen
		Intent open = shadowOf(shadowOf(notes()).getNotification(100).contentIntent).getSavedIntent();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// Waits until B has acknowledged the first push, so the second text is the only one
		// pending.
		waitFor(() -> server.longLink.pending(b) == 0);

		sendText(a, "ssu-a", b, "1002", "在吗");
		waitFor(() -> rows() == 2 && "2".equals(conversation().get("unread_num")));
		assertEquals("在吗", new Manage_msglydl().readChat(b, a).get(1).get("p1"));
		// The second text joins the same conversation: still one list row, with unread now 2.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void repeatedFrameIsStoredOnce() throws Exception {
		mainScreen(b);
		// The same frame with bh 7 is pushed three times and bh 8 once; only one copy of each is
		// kept, so two rows and an unread count of 2.
		Reply first = pushedText(a, b, "7", "一");
		server.longLink.push(b, first);
		server.longLink.push(b, first);
		server.longLink.push(b, pushedText(a, b, "8", "二"));
		server.longLink.push(b, first);
		waitFor(() -> server.longLink.pending(b) == 0 && rows() == 2);
		waitFor(() -> "2".equals(conversation().get("unread_num")));
		// The stored conversation agrees with the in-memory list.
		assertEquals("2", Single_chat_Operation.loadConversations(b).get(0).get("unread_num"));
	}

	@Test
	public void textInShortFragmentsEndingInAFaceMarkIsStoredAndNotified() throws Exception {
		mainScreen(b);
		// With firstFragment set, the pushed frame reaches B in short pieces that the client must
		// join before parsing.
		server.longLink.firstFragment = 3;
		server.longLink.push(b, pushedText(a, b, "9", "好的|ue0"));
		waitFor(() -> rows() == 1 && server.longLink.pending(b) == 0 && shadowOf(notes()).size() == 1);
		// The text, face mark included, reaches the ticker as sent.
		assertEquals("好的|ue0", String.valueOf(shadowOf(notes()).getNotification(100).tickerText));
	}

	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Timer threads are matched by class name, since java.util.TimerThread is not a public
			// class.
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void destroyedServiceLeavesNoTimerRunning() throws Exception {
		signIn(b);
		// Threads present before create() are taken out below, so only those the service started
		// are watched.
		Set<Thread> before = timerThreads();
		ServiceController<MhdService> service = Robolectric.buildService(MhdService.class).create();
		Set<Thread> started = timerThreads();
		started.removeAll(before);
		assertFalse(started.isEmpty());
		service.destroy();
		// Every timer thread the service started must end after destroy.
		waitFor(() -> started.stream().noneMatch(Thread::isAlive));
	}

	@Test
	public void reconnectsAfterServerDropsAndGetsWhatWasQueued() throws Exception {
		mainScreen(b);
		server.longLink.stop();
		assertFalse(server.longLink.isOnline(b));
		// With B offline the server still accepts the text and holds it as one pending push.
		assertEquals("1", sendText(a, "ssu-a", b, "2001", "你下线了吗").get("p1"));
		assertEquals(1, server.longLink.pending(b));
		server.longLink.listen();
		// After listen() the client reconnects and takes the queued text, which empties the queue.
		waitFor(() -> rows() == 1 && server.longLink.pending(b) == 0);
		assertTrue(server.longLink.isOnline(b));
		assertEquals("你下线了吗", new Manage_msglydl().readChat(b, a).get(0).get("p1"));
	}

	@Test
	public void kk1LikesAndOnlineStatusReachTheMessageTab() throws Exception {
		FramentMain main = mainScreen(b);
		TextView growth = (TextView) main.findViewById(R.id.love_growth);
		// Two like frames (ss 1) from different senders raise the count in love_growth to 1, then
		// 2; the count is also kept in settings and in cache_like.
		server.longLink.push(b, new Reply().put("kk", "1").put("f", "19").put("ss", "1").put("j", a).put("bh", "1"));
		waitFor(() -> "1".equals(growth.getText().toString()));
		server.longLink.push(b, new Reply().put("kk", "1").put("f", "19").put("ss", "1").put("j", "10099").put("bh", "2"));
		waitFor(() -> "2".equals(growth.getText().toString()));
		assertEquals(2, Setting.getIntBydd(b, app, "like_num", 0));
		assertEquals(2, CacheLikeDAO.getByDD(b));

		// ss 2 from A takes the setting back to 1, shown in love_me.
		server.longLink.push(b, new Reply().put("kk", "1").put("f", "19").put("ss", "2").put("j", a).put("bh", "3"));
		waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.love_me)).getText().toString()));
		assertEquals(1, Setting.getIntBydd(b, app, "like_num", 0));

		// f 1 with ss 14 carries the status in p1; it reaches the per-account setting, GlobalVar
		// and the status icon's background.
		server.longLink.push(b, new Reply().put("kk", "1").put("f", "1").put("ss", "14").put("p1", "13").put("bh", "4"));
		waitFor(() -> "13".equals(Setting.getStringBydd(b, "online_statue", null)));
		assertEquals("13", GlobalVar.online_statue);
		ImageView status = (ImageView) main.findViewById(R.id.iv_dl_online);
		waitFor(() -> shadowOf(status.getBackground()).getCreatedFromResId() == R.drawable.ys);
	}

	@Test
	public void kk4GroupMessageIsStoredCountedAndShown() throws Exception {
		mainScreen(b);
		HiydApplication.circlePartVar.getdataCircleGroup().clear(); // the circle screen's data is process-wide
		HashMap<String, String> circle = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
		// Collects the group broadcast the handler sends.
		ArrayList<Intent> got = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		}, new IntentFilter("brasalix.group_message"));
		// q6 is the circle's gno as B's circle data holds it.
		Reply group = new Reply().put("kk", "4").put("f", "12").put("ss", "1").put("q6", circle.get("gno")).put("j", a)
				.put("bh", "g1").put("p1", "大家好").put("p3", "2024-05-01 10:00:00").put("q3", "阿甲");
		server.longLink.push(b, group);
		// The broadcast, the circle list and the group list must all show the message before the
		// checks run.
		waitFor(() -> got.size() == 1 && HiydApplication.circlePartVar.getdataCircleGroup().size() == 1
				&& !HiydApplication.groupListDataSourcePartVar.getDataSource().isEmpty());
		assertTrue(Group_chat_dataDao.isSaved("g1", a, b));
		assertEquals("大家好", ((Map<String, String>) got.get(0).getSerializableExtra("message")).get("p1"));
		// The one message counts as 1 both in the stored cache and in the list the group screen
		// reads.
		assertEquals("1", Group_chat_cacheDao.read_function(b).get(0).get("msgnum"));
		assertEquals("1", HiydApplication.groupListDataSourcePartVar.getDataSource().get(0).get("msgnum"));
		assertEquals("大家好", String.valueOf(shadowOf(notes()).getNotification(100).tickerText));
	}

	@Test
	public void kk5Kk6Kk7SetWhatTheirScreensRead() throws Exception {
		mainScreen(b);
		// Reset first, so the wait below sees only values these three pushes set.
		HiydApplication.remarkAndPraisePartVar.hasnew = false;
		HostInformationPartVar.setHashMap(null);
		server.longLink.push(b, new Reply().put("kk", "5").put("f", "12").put("ss", "1").put("bh", "1"));
		server.longLink.push(b, new Reply().put("kk", "7").put("f", "12").put("ss", "1").put("bh", "2"));
		server.longLink.push(b, new Reply().put("kk", "6").put("f", "12").put("ss", "15").put("h", "88").put("hostdd", a)
				.put("hostnik", "阿甲").put("bh", "3"));
		// All three results are awaited together; kk 6 carries the host fields read back from
		// HostInformationPartVar, and the two flags come from kk 5 and kk 7.
		waitFor(() -> HiydApplication.remarkAndPraisePartVar.hasnew && Setting.getBooleanBydd(app, b, "hywbNew", false)
				&& HostInformationPartVar.getHashMap() != null && a.equals(HostInformationPartVar.getHashMap().get("hostdd")));
		assertEquals("88", HostInformationPartVar.getHashMap().get("h"));
	}
}
