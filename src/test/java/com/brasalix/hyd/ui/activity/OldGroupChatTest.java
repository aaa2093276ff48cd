/*
 * Runs the older circle chat screen with two members of one circle. The signed-in member sees the
 * other's earlier text, sends texts that the other member's client receives, sees a sign-in
 * counted on a badge, and has texts masked once the server's words are fetched. Pushes are read on
 * a member's long link through receive and fed to the app with takeIn.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.OldScreensTestBase;
import com.brasalix.hyd.dao.KeywrodsDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.SpecificStringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older circle chat (ChatActivity_for_Group) as GroupChatFrament opens it. */
public class OldGroupChatTest extends OldScreensTestBase {
	/**
	 * The extras the chat reads; gno_now and gco_now both carry the circle number.
	 */
	static Intent chatIntent() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_for_Group.class);
		i.putExtra("f", "12");
		i.putExtra("gno_now", GNO);
		i.putExtra("gco_now", GNO);
		i.putExtra("gna_now", "同城交友");
		return i;
	}

	/** Two members of the circle, the first signed in; the second wrote earlier, and the app took that in. */
	private HashMap<String, String> signInWithHistory() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		String other = newAccount("小红", "pw", "2");
		circle(GNO, me, other);
		signInWithProfile(me);
		// The signed-in member's link is open while the other sends, so the circle push arrives
		// there as its first message.
		HashMap<String, String> push = receive(me, 1, () -> sendAs(other, "早上好")).get(0);
		assertEquals("早上好", push.get("p1"));
		// A copy is handed in, leaving the returned push as received.
		takeIn(new HashMap<String, String>(push));
		return push;
	}

	@Test
	public void circleChatShowsHistorySendsAndOpensItsPages() throws Exception {
		HashMap<String, String> push = signInWithHistory();
		String me = GlobalVar.selfDd;
		String other = push.get("j");
		ActivityController<ChatActivity_for_Group> chat = Robolectric.buildActivity(ChatActivity_for_Group.class, chatIntent()).setup();
		ChatActivity_for_Group a = chat.get();
		ListView list = (ListView) a.findViewById(R.id.chatlist);
		// The history holds the one text taken in.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("早上好", row(list, 0).get("nr"));

		// typed one after the other
		List<HashMap<String, String>> got = receive(other, 2, () -> {
			// Each send waits for status "1" on its row before the next, so the two texts reach
			// the other member in typing order.
			send(a, "大家好");
			waitFor(() -> "1".equals(status(list, 1)));
			send(a, "今晚聚会");
			waitFor(() -> list.getAdapter().getCount() == 3 && "1".equals(status(list, 2)));
			return null;
		});
		assertEquals("大家好", got.get(0).get("p1"));
		assertEquals("今晚聚会", got.get(1).get("p1"));
		// The pushes carry the sender as j and the circle as q6.
		assertEquals(me, got.get(1).get("j"));
		assertEquals(GNO, got.get(1).get("q6"));

		// a sign-in of the other member arrives while the chat is open: only the badge counts it
		HashMap<String, String> qd = new HashMap<String, String>(push);
		qd.put("ss", "4");
		// A bh not used before, so the frame is new to the handler.
		qd.put("bh", "qd" + System.nanoTime());
		qd.put("p1", "签到");
		takeIn(qd);
		TextView badge = (TextView) a.findViewById(R.id.qd_unread_num);
		waitFor(() -> "1".equals(badge.getText().toString()));
		// The sign-in adds no chat row: the list stays at 3.
		assertEquals(3, list.getAdapter().getCount());

		a.findViewById(R.id.rl_qd).performClick();
		// Paused as leaving the chat would, so the resume below runs as on a return.
		chat.pause();
		Intent sing = shadowOf(a).getNextStartedActivity();
		Sing_for_Group s = Robolectric.buildActivity(Sing_for_Group.class, sing).setup().get();
		ListView qdList = (ListView) s.findViewById(R.id.qd_list);
		waitFor(() -> qdList.getAdapter() != null && qdList.getAdapter().getCount() == 1);
		// The sign-in list shows the member who signed in, by name.
		assertEquals("小红", row(qdList, 0).get("q3"));
		// back in the chat the seen sign-in is no longer unread
		chat.resume();
		assertEquals(View.GONE, badge.getVisibility());

		a.findViewById(R.id.iv_ql_business).performClick();
		// The business button opens a dialog titled with the tcjyq string.
		assertEquals(app.getString(R.string.tcjyq), text(R.id.tv_business_name));
		((ViewGroup) a.findViewById(R.id.iv_ql_travel_ly)).getChildAt(0).performClick();
		// The first travel entry opens a dialog with province and city filled in.
		assertEquals("上海", text(R.id.tv_travel_sheng));
		assertEquals("上海市", text(R.id.tv_travel_shi));
	}

	static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void send(ChatActivity_for_Group a, String text) {
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		a.findViewById(R.id.iv_btn_send).performClick();
	}

	static String status(ListView list, int i) {
		return row(list, i).get("status");
	}

	@Test
	public void serverWordsAreMasked() throws Exception {
		String other = signInWithHistory().get("j");
		// a fresh run: no words read yet, from the server or the bundled file
		SpecificStringUtil.skws = null;
		// skwslocal is private, so it is cleared through reflection.
		Field local = SpecificStringUtil.class.getDeclaredField("skwslocal");
		local.setAccessible(true);
		local.set(null, null);

		ChatActivity_for_Group a = Robolectric.buildActivity(ChatActivity_for_Group.class, chatIntent()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.chatlist);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// the first text fetches the server's words; later texts have them masked
		List<HashMap<String, String>> got = receive(other, 2, () -> {
			send(a, "你好");
			// The first send fetches the words; four are stored before the second text goes.
			waitFor(() -> KeywrodsDao.getAllSkw(app).size() == 4 && "1".equals(status(list, 1)));
			send(a, "来赌博吗");
			waitFor(() -> list.getAdapter().getCount() == 3 && "1".equals(status(list, 2)));
			return null;
		});
		// The second text reaches the other member with two characters replaced by asterisks.
		assertEquals("来**吗", got.get(1).get("p1"));
	}
}
