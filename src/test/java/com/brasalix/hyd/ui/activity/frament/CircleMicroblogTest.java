/*
 * Checks the circle tab's posts list against posts seeded on the server. Ten posts for one account
 * are seeded, and the list must show them newest first. An upward drag at the list's end then
 * appends the server's next page of two older posts. A further pull-up with the server stopped
 * must not crash CircleMicroblogPullUpRequest and must leave the count at twelve.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.widget.ListView;

import com.brasalix.hyd.task.request.CircleMicroblogPullUpRequest;

import org.junit.Test;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;

/** The circle tab's posts page (its first page). */
public class CircleMicroblogTest extends CircleAppTest {
	@Test
	public void postsPageListsPostsAndLoadsTheNextPage() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		for (int i = 1; i <= 10; i++) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("gno", "001");
			// Gives each post its own sno: i=1 gives "101" and i=10 gives "1010".
			p.put("sno", "10" + i);
			p.put("dd", a);
			p.put("nik", "阿强");
			p.put("sex", "3");
			// The zero-padded day gives each post a distinct time, so post 10 is the latest.
			p.put("tim", String.format("2026-02-%02d 10:00", i));
			p.put("det", "第" + i + "条");
			server.groupChats.addPost(p);
		}
		FramentMain m = mainScreen(a);
		m.findViewById(R.id.main_tab_circle).performClick();
		later(100);
		ListView l = (ListView) m.findViewById(R.id.list_cirle_microblog);
		waitFor(() -> l.getCount() == 10);
		// Newest first: the post from i=10 is row 0 and the one from i=1 is row 9.
		assertEquals("第10条", row(l, 0).get("det"));
		assertEquals("第1条", row(l, 9).get("det"));

		// pull up at the end of the list: the next page, the data file's two older posts
		l.setSelection(9);
		later(100);
		// Dragging from y 400 up to 100 with the last row selected is the pull-up gesture that
		// asks for the next page.
		drag(m.findViewById(R.id.srf_circle_microblog), 100, 400, 100, 100);
		waitFor(() -> l.getCount() == 12);
		assertEquals("周末爬山，有一起的吗", row(l, 10).get("det"));
		assertEquals("今晚谁去看演出？", row(l, 11).get("det"));

		// with the server gone, pulling up again leaves the list as it was
		server.stop();
		l.setSelection(11);
		later(100);
		withoutCrash(CircleMicroblogPullUpRequest.class, () -> drag(m.findViewById(R.id.srf_circle_microblog), 100, 400, 100, 100));
		assertEquals(12, l.getCount());
	}
}
