/*
 * Exercises the limit button on the group screen for circle "001". Each choice is tapped in the
 * latest dialog, and the test waits for the modify_success_note toast. The first test checks that
 * refusing drops the account from the server's member list, so a message sent meanwhile never
 * arrives, and that receiving again restores delivery. The second test keeps operation_threadpool
 * busy, so the screen's read of its stored limit cannot run before the tap. It then checks that
 * the tapped choice decides ql and the icon.
 */
package com.brasalix.hyd.ui.dialog;

import android.content.Intent;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.hyd.ui.activity.frament.CircleAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving or refusing a group's messages, from the group screen's limit button. */
public class GroupLimitDialogTest extends CircleAppTest {
	private void limit(ChatActivity_for_Group g, int choice) throws Exception {
		// Clears earlier toasts. Otherwise a success toast left by a previous limit call would
		// satisfy the wait at once.
		ShadowToast.reset();
		g.findViewById(R.id.iv_ql_limit).performClick();
		// The latest dialog is the one the limit button just opened. The choice is a row id inside
		// it.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		String done = app.getString(R.string.modify_success_note);
		// The change is confirmed asynchronously. The step ends only when the success toast text
		// appears.
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	private ChatActivity_for_Group groupScreen() {
		// gno_now and gco_now both name circle "001", the circle the tests set up.
		Intent i = new Intent(app, ChatActivity_for_Group.class)
				.putExtra("f", "12").putExtra("gno_now", "001").putExtra("gco_now", "001").putExtra("gna_now", "同城交友圈");
		return Robolectric.buildActivity(ChatActivity_for_Group.class, i).setup().get();
	}

	@Test
	public void refusedGroupSendsNothingUntilReceivedAgain() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		circle("001", a, b);
		mainScreen(a);
		ChatActivity_for_Group g = groupScreen();
		limit(g, R.id.ll_qllimit_unreceive);
		// Refusing removes a from the server's members of "001". So b's next message has no route
		// to a.
		assertFalse(server.circles.members("001").contains(a));
		sendToCircle(b, "001", "1", "p1", "没人听见");
		limit(g, R.id.ll_qllimit_receive);
		assertTrue(server.circles.members("001").contains(a));
		sendToCircle(b, "001", "1", "p1", "又能收到了");
		// pushes keep their order: had the first been sent, it would come first
		waitFor(() -> HiydApplication.circlePartVar.getdataCircleGroup().size() == 1);
		assertEquals("又能收到了", HiydApplication.circlePartVar.getdataCircleGroup().get(0).get("nr"));
	}

	@Test
	public void receivingChosenBeforeTheStoredLimitIsReadShowsReceiving() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		mainScreen(a);
		// the operation pool is busy: the group's stored limit is not read yet when the user taps
		CountDownLatch busy = new CountDownLatch(1);
		// Three tasks park on the latch and hold pool threads until countDown. This relies on them
		// occupying every thread of operation_threadpool, so the screen's stored-limit read stays
		// queued.
		for (int k = 0; k < 3; k++) {
			HiydApplication.operation_threadpool.execute(() -> {
				try {
					busy.await();
				} catch (InterruptedException e) {
				}
			});
		}
		ChatActivity_for_Group g = groupScreen();
		limit(g, R.id.ll_qllimit_receive);
		// Choosing receive gives ql "1" and the hi_green background, even though the stored limit
		// has not been read yet.
		assertEquals("1", g.ql);
		assertEquals(R.drawable.hi_green, shadowOf(g.findViewById(R.id.iv_ql_limit).getBackground()).getCreatedFromResId());
		// Releases the parked tasks. Only then can the queued read and later work run on the pool.
		busy.countDown();
	}
}
