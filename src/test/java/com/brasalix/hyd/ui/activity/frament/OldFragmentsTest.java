/*
 * Hosts the fragments of the older main screen one at a time in a plain FragmentActivity. The
 * tests drive the group chat list, the one-to-one chat list and the chatters list through their
 * rows, buttons and dialogs. Messages are fed in through the app's own receiving paths
 * (Group_chat_Operation, Back_kk3_operation). The checks then cover started intents, row data,
 * unread counts and deletions. Tests that need a located region swap GlobalVar.gco and restore it
 * in finally, since that value is shared across the app.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.OldScreensTestBase;
import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.common.SingleChat_CacheData;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.service.Back_kk3_operation;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;
import com.brasalix.hyd.ui.activity.SelectionActivty;
import com.brasalix.hyd.ui.dialog.BusinessTypeDialog;
import com.brasalix.hyd.ui.dialog.CameraDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fragments of the older main screen, each hosted on its own: nothing in the app hosts them now. */
public class OldFragmentsTest extends OldScreensTestBase {

	/**
	 * Adds the fragment under android.R.id.content and runs the transaction at once, so getView()
	 * works when this returns.
	 */
	private static FragmentActivity host(Fragment f) {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static void click(ListView list, int i) {
		// Builds the row view from the adapter, because performItemClick needs a view to pass to
		// the listener.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static void longClick(ListView list, int i) {
		// Calls the long-click listener directly with a null view; the listeners under test go by
		// position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.attention_ok).performClick();
	}

	@Test
	public void groupChatListOpensClearsAndDeletesACircle() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		String other = newAccount("小红", "pw", "2");
		circle(GNO, me, other);
		signInWithProfile(me);
		takeIn(receive(me, 1, () -> sendAs(other, "早上好")).get(0));
		// the list of circles as the older main screen loaded it
		Group_chat_CacheData.getInstance().data.clear();
		Group_chat_Operation.loadGroupChatCache(me, app);
		GroupChatFrament f = new GroupChatFrament();
		FragmentActivity a = host(f);
		ListView list = (ListView) f.getView().findViewById(R.id.chatlist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("早上好", row(list, 0).get("nr"));
		// The one received message is the row's text, with one unread.
		assertEquals("1", row(list, 0).get("msgnum"));

		click(list, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity_for_Group.class.getName(), chat.getComponent().getClassName());
		// The row opens the group chat with f "12" and the circle number in both gno_now and
		// gco_now.
		assertEquals("12", chat.getStringExtra("f"));
		assertEquals(GNO, chat.getStringExtra("gno_now"));
		assertEquals(GNO, chat.getStringExtra("gco_now"));

		// Clearing unread asks for confirmation; accepting sets the row's msgnum to "0".
		f.getView().findViewById(R.id.xpc).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.clear_unread_ok).performClick();
		waitFor(() -> "0".equals(row(list, 0).get("msgnum")));

		// Deleting the circle removes its row and the account's stored messages for that gno.
		longClick(list, 0);
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0
				&& Group_chat_dataDao.readByDD_GNO(me, GNO, app).isEmpty());
	}

	/** A one-to-one message from dd as the long link takes it in (kk=3). */
	private void singleFrom(String dd, String text) throws Exception {
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("kk", "3");
		m.put("f", "12");
		m.put("ss", "1");
		m.put("j", dd);
		m.put("m", GlobalVar.selfDd);
		// nanoTime makes bh differ between calls.
		m.put("bh", "s" + System.nanoTime());
		m.put("p1", text);
		m.put("q3", server.accounts.get(dd).profile.get("p2"));
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		rows.add(m);
		// Runs the app's handling of received one-to-one messages on this single row.
		new Back_kk3_operation(rows, app).executeBackoperation();
	}

	@Test
	public void singleChatListOpensTheConversationItDrawsAndDeletesIt() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		String red = newAccount("小红", "pw", "2");
		String li = newAccount("小李", "pw", "2");
		signInWithProfile(me);
		// the list the fragment shares with the current message tab (one per app)
		Field one = SingleChat_CacheData.class.getDeclaredField("instance");
		one.setAccessible(true);
		one.set(null, null);
		singleFrom(red, "在吗");
		singleFrom(li, "你好");
		SingleChatFrament f = new SingleChatFrament();
		FragmentActivity a = host(f);
		ListView list = (ListView) f.getView().findViewById(R.id.nkj_list);
		assertEquals(2, list.getAdapter().getCount());

		// the newest conversation is drawn first, and a click opens that one
		click(list, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity_for_Single.class.getName(), chat.getComponent().getClassName());
		assertEquals(li, chat.getStringExtra("dd"));
		assertEquals("小李", ((HashMap<?, ?>) chat.getSerializableExtra("userinfo")).get("p2"));
		// Opening a conversation zeroes its unread count; the other keeps 1.
		assertEquals("0", row(list, 0).get("unread_num"));
		assertEquals("1", row(list, 1).get("unread_num"));

		// Row 1 is the older conversation; deleting it leaves only the newest.
		longClick(list, 1);
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(li, row(list, 0).get("j"));

		// the list goes, and its receivers with it
		a.getSupportFragmentManager().beginTransaction().remove(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		for (String action : new String[] { "onlinestatus_change", "ds_change", "brasalixSingelChat",
				"brasalix.love.add", "brasalix.like.change" }) {
			assertTrue(action, shadowOf(app).getReceiversForIntent(new Intent(action)).isEmpty());
		}
	}

	@Test
	public void chattersListFiltersBySexAndOpensItsPopups() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		String red = newAccount("小红", "pw", "2");
		String wang = newAccount("老王", "pw", "3");
		circle(GNO, me, red, wang);
		signInWithProfile(me);
		String gco = GlobalVar.gco;
		// the located region
		GlobalVar.gco = GNO;
		try {
			ChattersFrament f = new ChattersFrament();
			FragmentActivity a = host(f);
			ListView list = (ListView) f.getView().findViewById(R.id.nkj_list);
			// Two rows: the circle's other two members, without the signed-in account.
			waitFor(() -> list.getAdapter().getCount() == 2);

			f.getView().findViewById(R.id.nkj_find).performClick();
			Intent pick = shadowOf(a).getNextStartedActivity();
			SelectionActivty s = Robolectric.buildActivity(SelectionActivty.class, pick).setup().get();
			// clickNv makes the choice on the selection screen, and the OK result then reloads the
			// list with only the sex-2 member.
			s.clickNv(null);
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
			waitFor(() -> list.getAdapter().getCount() == 1);
			assertEquals(red, row(list, 0).get("p1"));
			assertEquals("小红", row(list, 0).get("p2"));

			f.getView().findViewById(R.id.iv_ly_business).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof BusinessTypeDialog);
			f.getView().findViewById(R.id.nkj_menu).performClick();
			Dialog camera = ShadowDialog.getLatestDialog();
			assertTrue(camera instanceof CameraDialog);
			camera.dismiss();
			f.getView().findViewById(R.id.iv_ly_travel).performClick();
			// The travel dialog opens showing 上海市.
			assertEquals("上海市", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_travel_shi)).getText().toString());
		} finally {
			GlobalVar.gco = gco;
		}
	}

	@Test
	public void chattersListAddsTheNextPageUnderTheFirst() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		circle(GNO, me);
		for (int i = 0; i < 21; i++) {
			server.circles.join(GNO, newAccount("聊友" + i, "pw", "2"));
		}
		signInWithProfile(me);
		String gco = GlobalVar.gco;
		GlobalVar.gco = GNO;
		try {
			ChattersFrament f = new ChattersFrament();
			host(f);
			ListView list = (ListView) f.getView().findViewById(R.id.nkj_list);
			// 21 other members: page one holds 20.
			waitFor(() -> list.getAdapter().getCount() == 20);
			list.setSelection(19);
			shadowOf(Looper.getMainLooper()).idle();
			drag(f.getView().findViewById(R.id.nkj_list_srf), 50, 400, 50, 100);
			// Here the next page is added under the first rather than replacing it: 20 + 1 = 21
			// rows, the last joiner at row 20.
			waitFor(() -> list.getAdapter().getCount() == 21);
			assertEquals("聊友20", row(list, 20).get("p2"));
		} finally {
			GlobalVar.gco = gco;
		}
	}
}
