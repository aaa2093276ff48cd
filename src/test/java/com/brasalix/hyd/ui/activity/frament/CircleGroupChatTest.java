/*
 * Checks the circle group chat and group list against the test server. Accounts are created and
 * joined to circles, and some get a client long link so the server queues pushes for them. The
 * signed-in account's main screen is then driven through the circle tab and the input bar. Other
 * members' messages are injected with sendToCircle or sendToGroup and arrive over the long link
 * while the page is open. The assertions compare adapter row maps, text drawn by getView, toasts,
 * and what the server stored per circle or queued per account.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.ForbidGroupPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.HostInformationPartVar;
import com.brasalix.hyd.packdata.Kk1_f23_Pack;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Reply;
import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;

/** The circle's group chat page with the main screen's input bar, two accounts in circle 001. */
public class CircleGroupChatTest extends CircleAppTest {
	/**
	 * Builds a fresh view for position i rather than reading a laid-out child, so rows off screen
	 * can still be read.
	 */
	private static String text(ListView l, int i, int id) {
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	@Test
	public void sendsTextsExpressionAndGiftToTheCircle() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		String host = newAccount("主持人", "pw", "2");
		circle("001", a, b, host);
		server.circles.addHost("001", host);
		// p38 holds the points balance: 100 here, and 100 − 88 for the gift leaves 12 in the
		// checks below.
		server.accounts.get(a).profile.put("p38", "100");
		// B and the host get links so the server counts the pushes to them.
		clientLink(b);
		clientLink(host);
		FramentMain m = mainScreen(a);
		InputFragment4.setStateKeyBoard("yes"); // expressions and gifts unlocked (shared before)
		ListView l = openGroupChat(m);
		// The host bar only makes sense once the host info names this host.
		waitFor(() -> HostInformationPartVar.getHashMap() != null && host.equals(HostInformationPartVar.getHashMap().get("hostdd")));
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_input).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_host).getVisibility());

		type(m, "大家好");
		type(m, "晚上一起唱歌");
		// The face button opens the panel, img_kinds selects expressions, and img_face2 sends
		// "expressionOne_02".
		m.findViewById(R.id.img_face).performClick();
		later(300);
		m.findViewById(R.id.img_kinds).performClick();
		later(100);
		m.findViewById(R.id.vp_face).findViewById(R.id.img_face2).performClick();
		m.findViewById(R.id.img_gifts).performClick();
		later(300);
		m.findViewById(R.id.vp_face).findViewById(R.id.img_face9).performClick(); // 88 points
		// The wait for the gift row to be sent comes before the next gift, so the points are
		// already lowered when it is checked.
		waitFor(() -> l.getCount() == 4 && "1".equals(row(l, 3).get("status")));
		// 30 is more than the 12 points left, so only the toast appears and no fifth message is
		// sent.
		m.findViewById(R.id.vp_face).findViewById(R.id.img_face6).performClick(); // 30 points
		waitFor(() -> m.getString(R.string.point_not_enough).equals(ShadowToast.getTextOfLatestToast()));

		List<Map<String, String>> sent = server.groupChats.messages("001");
		assertEquals(4, sent.size());
		assertEquals("大家好", sent.get(0).get("p1"));
		assertEquals("晚上一起唱歌", sent.get(1).get("p1"));
		assertEquals("expressionOne_02", sent.get(2).get("gift"));
		assertEquals("giftOneGroup_09", sent.get(3).get("gift"));
		assertEquals(host, sent.get(3).get("hostdd"));
		for (int i = 0; i < 3; i++) {
			assertEquals("1", row(l, i).get("status"));
		}
		assertEquals("12", server.accounts.get(a).profile.get("p38"));
		assertEquals("12", GlobalVar.selfinfoHash.get("p38"));
		// pushed to the other members online
		assertEquals(4, server.longLink.pending(b));
		assertEquals(4, server.longLink.pending(host));
	}

	@Test
	public void membersMessagesAreCountedThenShown() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		circle("001", a, b);
		server.accounts.get(a).profile.put("p38", "100");
		clientLink(a);
		FramentMain m = mainScreen(b); // B is on the message tab
		// A sends four messages while B sits on the message tab; the last is a gift carrying host
		// fields.
		sendToCircle(a, "001", "1", "p1", "大家好");
		sendToCircle(a, "001", "1", "p1", "晚上一起唱歌");
		sendToCircle(a, "001", "6", "gift", "expressionOne_02");
		sendToCircle(a, "001", "5", "gift", "giftOneGroup_03", "point", "5", "hostdd", b, "hostnik", "小美", "hostsex", "2",
				"hostage", "18");
		m.findViewById(R.id.main_tab_circle).performClick();
		m.findViewById(R.id.circle_tab_grouplist).performClick();
		later(100);
		ListView groups = (ListView) m.findViewById(R.id.group_list);
		// The unread count reaches 4 on the group row and on the circle tab title.
		waitFor(() -> groups.getCount() == 1 && "4".equals(row(groups, 0).get("msgnum")));
		assertEquals("4", text(groups, 0, R.id.ly_msg));
		assertEquals("圈子(4)", ((TextView) m.findViewById(R.id.main_tab_circle)).getText().toString());

		groups.performItemClick(null, 0, 0);
		ListView l = (ListView) m.findViewById(R.id.circlegroupchatlist);
		waitFor(() -> l.getCount() == 4);
		assertEquals("大家好", text(l, 0, R.id.tv_message));
		assertEquals("晚上一起唱歌", text(l, 1, R.id.tv_message));
		assertEquals("expressionOne_02", row(l, 2).get("gift"));
		assertEquals("giftOneGroup_03", row(l, 3).get("gift"));
		assertEquals("小美", text(l, 3, R.id.tv_host_nick));
		// A message sent while the chat is open is added live.
		sendToCircle(a, "001", "1", "p1", "都来吧");
		waitFor(() -> l.getCount() == 5);
		assertEquals("都来吧", text(l, 4, R.id.tv_message));

		// Tapping a sender's nickname puts "@" plus the nickname and a space into the input bar.
		l.getAdapter().getView(0, null, l).findViewById(R.id.msg_nc).performClick();
		assertEquals("@阿强 ", ((EditText) m.findViewById(R.id.edt_content)).getText().toString());
		assertEquals(0, server.longLink.pending(a)); // nothing pushed to the sender
	}

	@Test
	public void aSignInPushedToTheOpenChatGetsAnEmptyRow() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		circle("001", a, b);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		// 小美 signs in at the circle: the server pushes it as a group message of type 4
		server.longLink.push(a, new Reply().put("kk", "4").put("f", "12").put("ss", "4").put("h", "001").put("m", "001")
				.put("j", b).put("bh", "b1").put("q6", "001").put("q3", "小美").put("p1", "签到"));
		sendToCircle(b, "001", "1", "p1", "大家好");
		// getChildCount counts laid-out children, so the sign-in row exists but is drawn with
		// height 0.
		waitFor(() -> l.getChildCount() == 2);
		assertEquals(0, l.getChildAt(0).getHeight());
		assertEquals("大家好", ((TextView) l.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void repliesWithoutANumberMarkTheirOwnTexts() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		// logged in on another phone: the server refuses this session with a bare error
		server.accounts.get(a).ssu = "other";
		type(m, "大家好");
		type(m, "有人吗");
		// Both rows turn "-1", so each bare refusal is matched to its own text.
		waitFor(() -> l.getCount() == 2 && "-1".equals(row(l, 0).get("status")) && "-1".equals(row(l, 1).get("status")));
	}

	/** The text of the input bar after pressing delete with the cursor at. */
	private static String delete(EditText et, String text, int at) {
		et.setText(text);
		et.setSelection(at);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		return et.getText().toString();
	}

	@Test
	public void deleteAfterAMentionRemovesTheMentionOnly() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		FramentMain m = mainScreen(a);
		openGroupChat(m);
		EditText et = (EditText) m.findViewById(R.id.edt_content);
		// With the cursor right after a mention and its space, the whole mention goes: "@小美 " at 4
		// leaves " ". The other two are ordinary one-character deletes of the space before the
		// cursor.
		assertEquals(" ", delete(et, "@小美 ", 4));
		assertEquals("@小美 晚上好", delete(et, "@小美 晚上好 ", 8));
		assertEquals("好@小美 ", delete(et, "好 @小美 ", 2));
	}

	@Test
	public void accountsLocatedInOneCityTalkInItsCircle() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		// B reports a location, and A is then located at the same coordinates, so both land in
		// circle "0010301".
		post(Kk1_f23_Pack.pack_location("113.270000", "23.130000", "1", b, server.accounts.get(b).ssu, "1"));
		clientLink(b);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		CircleTabTest.locateAt(23.13, 113.27);
		waitFor(() -> "0010301".equals(CircleTabTest.currentCircle().get("gno")));
		sendToCircle(b, "0010301", "1", "p1", "广州的朋友好");
		waitFor(() -> l.getCount() == 1);
		type(m, "你好");
		// A's reply is queued once for B.
		waitFor(() -> server.longLink.pending(b) == 1);
	}

	@Test
	public void glassAndBarCirclesKeepTheirRegion() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小林", "pw", "3");
		// Both accounts join the same two circles; B then sends one message to "Y0010301" and two
		// to "50010501".
		for (String gno : new String[] { "50010501", "Y0010301" }) {
			server.circles.join(gno, a);
			server.circles.join(gno, b);
		}
		clientLink(b);
		FramentMain m = mainScreen(a);
		sendToGroup(b, "2", "Y0010301", "1", "p1", "今晚有乐队");
		sendToGroup(b, "5", "50010501", "1", "p1", "有人吗");
		sendToGroup(b, "5", "50010501", "1", "p1", "西湖边见");
		m.findViewById(R.id.main_tab_circle).performClick();
		m.findViewById(R.id.circle_tab_grouplist).performClick();
		later(100);
		ListView groups = (ListView) m.findViewById(R.id.group_list);
		// Row 0 has the 2 unread messages. Together with the 4 stored messages asserted below,
		// that makes row 0 circle "50010501".
		waitFor(() -> groups.getCount() == 2 && "2".equals(row(groups, 0).get("msgnum")));
		assertEquals("浙江 杭州", text(groups, 0, R.id.ly_from2) + " " + text(groups, 0, R.id.ly_na_text));
		assertEquals("广东 广州", text(groups, 1, R.id.ly_from2) + " " + text(groups, 1, R.id.ly_na_text));

		groups.performItemClick(null, 0, 0);
		ListView l = (ListView) m.findViewById(R.id.circlegroupchatlist);
		waitFor(() -> l.getCount() == 2);
		type(m, "我在");
		type(m, "马上到");
		waitFor(() -> server.longLink.pending(b) == 2);
		// The 4 are B's two plus A's two replies.
		assertEquals(4, server.groupChats.messages("50010501").size());
	}

	@Test
	public void emptyAndOverlongTextsAreNotSentOthersAreMasked() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		type(m, "");
		StringBuilder tooLong = new StringBuilder();
		// The loop runs MAX_CHAT_LEN + 1 times, one character over the limit.
		for (int i = 0; i <= CircleGroupChatFrament.MAX_CHAT_LEN; i++) {
			tooLong.append('好');
		}
		type(m, tooLong.toString());
		assertEquals(m.getString(R.string.max_chat_len), ShadowToast.getTextOfLatestToast());
		// Neither the empty nor the overlong text added a row.
		assertEquals(0, l.getCount());
		// numbers of three digits or more and sensitive words are masked
		type(m, "电话13812345678，房间808有敏感词");
		waitFor(() -> l.getCount() == 1 && "1".equals(row(l, 0).get("status")));
		assertEquals(1, server.groupChats.messages("001").size());
		assertEquals("电话**，房间**有**", server.groupChats.messages("001").get(0).get("p1"));
	}

	@Test
	public void forbiddenCircleRefusesTexts() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		HashMap<String, String> g = new HashMap<String, String>();
		g.put("gno", "001");
		server.groupChats.forbidden.add(g);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		// The forbidden list is asked for with the first text, which the server refuses.
		type(m, "大家好");
		// arrayList is private and stays null until the forbidden list arrives.
		Field known = ForbidGroupPartVar.class.getDeclaredField("arrayList");
		known.setAccessible(true);
		waitFor(() -> l.getCount() == 1 && "-1".equals(row(l, 0).get("status"))
				&& known.get(HiydApplication.forbidGroupPartVar) != null);
		// The second text is refused on the client: a toast, no new row, nothing stored.
		type(m, "有人吗");
		assertEquals(m.getString(R.string.forbid_send_message), ShadowToast.getTextOfLatestToast());
		assertEquals(1, l.getCount());
		assertEquals(0, server.groupChats.messages("001").size());
	}

	@Test
	public void textSentWhileTheServerIsDownShowsNotSent() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		FramentMain m = mainScreen(a);
		ListView l = openGroupChat(m);
		// The server stops, so the next text fails and its row shows "-1".
		server.stop();
		type(m, "大家好");
		waitFor(() -> l.getCount() == 1 && "-1".equals(row(l, 0).get("status")));
	}
}
