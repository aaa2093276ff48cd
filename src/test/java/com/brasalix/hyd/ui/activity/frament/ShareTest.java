package com.brasalix.hyd.ui.activity.frament;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasalix.hyd.common.GlobalExecute;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.RegisterSMS;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.ThreadPoolExecutor;

import wen.ddsjw.mhd.R;
import wen.ddsjw.mhd.wxapi.WXEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The input bar's locks: share to the WeChat timeline (the stand-in answers), points for the share. */
public class ShareTest extends CircleAppTest {
	/**
	 * Runs after every test. Without it, a cancelled answer set by one test, or a phone stored by
	 * one test, would still be in place for the next test.
	 */
	@After
	public void shareAnswersOkPhoneUnknown() {
		WXAPIFactory.setResponse(BaseResp.ErrCode.ERR_OK);
		GlobalVar.phone = null;
	}

	/** Taps the shown lock's share dialog "分享"; WeChat answers by starting WXEntryActivity. */
	private static void share() throws Exception {
		// This clicks the positive button of whatever dialog was shown last, so the lock tap must
		// come right before the call. The click makes the stub's sendReq start WXEntryActivity,
		// but Robolectric only records that start and does not run it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Builds the recorded WXEntryActivity from its intent and runs its lifecycle. This is how
		// the stub's errCode reaches the app.
		Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup();
	}

	/**
	 * A page of 0 means only the tab is tapped. Any other id is tapped after the tab, and each tap
	 * is followed by later(...) before the next step.
	 */
	private static void openPanel(FramentMain m, int tab, int page) {
		m.findViewById(tab).performClick();
		later(300);
		if (page != 0) {
			m.findViewById(page).performClick();
			later(100);
		}
	}

	@Test
	public void sharingWithPhoneOpensGiftsAndAddsPoints() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		FramentMain m = mainScreen(a);
		openGroupChat(m);
		openPanel(m, R.id.img_gifts, 0);
		// Before any phone is stored, the gifts panel shows its lock.
		assertEquals(View.VISIBLE, m.findViewById(R.id.img_lock).getVisibility());
		// With no phone known, tapping the lock starts RegisterSMS for a result. The test builds
		// that activity from the recorded intent.
		m.findViewById(R.id.img_lock).performClick();
		Intent sms = shadowOf(m).getNextStartedActivityForResult().intent;
		RegisterSMS r = Robolectric.buildActivity(RegisterSMS.class, sms).setup().get();
		((EditText) r.findViewById(R.id.et_sms_phone)).setText("13800001111");
		r.findViewById(R.id.btn_sms_ok).performClick();
		// Waits for RegisterSMS to finish, rather than assuming the click finishes it at once.
		waitFor(() -> r.isFinishing());
		assertEquals(InputFragment4.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals("13800001111", server.accounts.get(a).profile.get("phone"));
		// Robolectric does not hand the result back by itself. This passes the same intent and
		// result code to the main screen, so share() finds the dialog it expects.
		shadowOf(m).receiveResult(sms, shadowOf(r).getResultCode(), null);
		share();
		// The points arrive asynchronously. The test waits until the client's own cache shows
		// "100", and only then reads the server.
		waitFor(() -> "100".equals(GlobalVar.selfinfoHash.get("p38")));
		assertEquals("100", server.accounts.get(a).profile.get("p38"));
		// The lock must now be gone from the gifts panel.
		openPanel(m, R.id.img_giftchild1, 0);
		assertEquals(View.GONE, m.findViewById(R.id.img_lock).getVisibility());

		// sharing again, for the expressions, opens them too
		m.findViewById(R.id.edt_content).performClick(); // back to the keyboard
		// The expression panel is opened by the face tab and then the kinds page. It has its own
		// lock, still shown after the gifts unlock.
		openPanel(m, R.id.img_face, R.id.img_kinds);
		m.findViewById(R.id.img_lock).performClick();
		share();
		openPanel(m, R.id.img_smiles, R.id.img_kinds);
		assertEquals(View.GONE, m.findViewById(R.id.img_lock).getVisibility());
		// that share asked for the points again: they come once
		ThreadPoolExecutor requests = (ThreadPoolExecutor) GlobalExecute.OPERATION_EXECUTOR;
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		// p38 is still "100", not "200". The second share's request did not add the points again.
		assertEquals("100", server.accounts.get(a).profile.get("p38"));
	}

	@Test
	public void cancelledShareLeavesTheLock() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		circle("001", a);
		// Set before the screen opens, so every share in this test answers cancelled.
		WXAPIFactory.setResponse(BaseResp.ErrCode.ERR_USER_CANCEL);
		FramentMain m = mainScreen(a);
		openGroupChat(m);
		openPanel(m, R.id.img_face, R.id.img_kinds);
		m.findViewById(R.id.img_lock).performClick();
		share();
		assertFalse(InputFragment4.isAlive);
		openPanel(m, R.id.img_smiles, R.id.img_kinds);
		// A cancelled share grants nothing, so the expression lock stays visible.
		assertEquals(View.VISIBLE, m.findViewById(R.id.img_lock).getVisibility());
	}
}
