package com.brasalix.hyd.ui.dialog;

import android.content.Intent;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.hyd.ui.activity.frament.CircleAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Receiving or refusing a group's messages, from the group screen's limit button. */
public class GroupLimitDialogTest extends CircleAppTest {
	private void bSays(String b, String text) throws Exception {
		Parameter p = new Parameter();
		p.put(new ProHead("4", "12", "1", b, "001", "001", server.accounts.get(b).ssu));
		p.put("bh", String.valueOf(System.nanoTime()));
		p.put("q3", "小美");
		p.put("q6", "001");
		p.put("p1", text);
		assertEquals("1", post(p).get(0).get("p1"));
	}

	private void limit(ChatActivity_for_Group g, int choice) throws Exception {
		ShadowToast.reset();
		g.findViewById(R.id.iv_ql_limit).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		String done = RuntimeEnvironment.getApplication().getString(R.string.modify_success_note);
		waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedGroupSendsNothingUntilReceivedAgain() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		String b = newAccount("小美", "pw", "2");
		circle(a, b);
		mainScreen(a);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity_for_Group.class)
				.putExtra("f", "12").putExtra("gno_now", "001").putExtra("gco_now", "001").putExtra("gna_now", "同城交友圈");
		ChatActivity_for_Group g = Robolectric.buildActivity(ChatActivity_for_Group.class, i).setup().get();
		limit(g, R.id.ll_qllimit_unreceive);
		assertFalse(server.circles.members("001").contains(a));
		bSays(b, "没人听见");
		limit(g, R.id.ll_qllimit_receive);
		assertTrue(server.circles.members("001").contains(a));
		bSays(b, "又能收到了");
		// pushes keep their order: had the first been sent, it would come first
		waitFor(() -> HiydApplication.circlePartVar.getdataCircleGroup().size() == 1);
		assertEquals("又能收到了", HiydApplication.circlePartVar.getdataCircleGroup().get(0).get("nr"));
	}
}
