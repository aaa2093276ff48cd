/*
 * Runs the feed and magazine screens after a login. The friends' posts screen loads from the
 * server and then from its table, page by page, and from the server again after a post push. The
 * recommended posts refresh by a pull, and both feeds share a region dialog. The issue grid opens
 * an issue's contents with its share actions. Helpers find views by their text, read adapter rows
 * by key and hand a raw long-link frame to the app.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Manager_RemarkAndPraiseWbDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends' posts, recommended posts and magazine issues, each screen started by intent after login. */
public class PostsAndIssuesTest extends AppTest {
	private String me;

	@Before
	public void logIn() {
		me = newAccount("小明", "pw12", "3");
		signIn(me);
		// the location reply's region (co3), as the main screen leaves it after login
		GlobalVar.gco = "0010301";
	}

	private String friend(String nik) {
		String dd = newAccount(nik, "pw", "2");
		// Each follows the other; posts of such accounts appear in the friends' feed, as the tests
		// check.
		server.accounts.get(dd).follows.add(me);
		server.accounts.get(me).follows.add(dd);
		return dd;
	}

	private static List<String> shown(ListAdapter a, String key) {
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(((Map<String, String>) a.getItem(i)).get(key));
		}
		return out;
	}

	private static View withText(View v, String text) {
		// Depth-first: the first TextView whose whole text matches, or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The grid item showing this text (the item's frame, which takes the click). */
	private static View item(View root, String text) {
		View v = withText(root, text);
		// Climbs to the first ancestor with a click listener, the view that takes the item's
		// click.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	private FriendCircleActivity openFriendsPosts(int rows) throws Exception {
		FriendCircleActivity a = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		// Waits for the server's page on screen and then for the table to hold the same number of
		// rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		// page 1 from the server replaces the table on the database pool
		waitFor(() -> Manager_RemarkAndPraiseWbDao.getByZrdd(me).size() == rows);
		return a;
	}

	@Test
	public void friendsPostsFromServerThenFromTheTable() throws Exception {
		String pal = friend("小红");
		String other = friend("小兰");
		server.posts.write(pal, "早上好", null);
		server.posts.write(other, "去看海", "wb_3.png");
		// A post by an account not followed must not appear.
		server.posts.write(newAccount("路人", "pw", "3"), "不是好友", null);
		FriendCircleActivity a = openFriendsPosts(2);
		ListView list = a.findViewById(R.id.list);
		// Newest first: the later post leads.
		assertEquals(List.of("去看海", "早上好"), shown(list.getAdapter(), "det"));
		assertEquals(List.of("小兰", "小红"), shown(list.getAdapter(), "nik"));
		a.finish();

		// no long link: the post's push waits on the server, so the next opening reads the table
		server.posts.write(pal, "晚上好", null);
		FriendCircleActivity b = Robolectric.buildActivity(FriendCircleActivity.class).setup().get();
		ListView list2 = b.findViewById(R.id.list);
		waitFor(() -> list2.getAdapter() != null);
		// Without a push the reopened screen keeps the table's two posts and does not show the new
		// one.
		assertEquals(List.of("去看海", "早上好"), shown(list2.getAdapter(), "det"));
		// Three pushes wait for me: two posts by one friend and one by the other; the stranger's
		// post queues nothing.
		assertEquals(3, server.longLink.pending(me));
	}

	@Test
	public void friendsPostsPageByPage() throws Exception {
		String pal = friend("小红");
		for (int i = 1; i <= 12; i++) {
			server.posts.write(pal, "第" + i + "条", null);
		}
		FriendCircleActivity a = openFriendsPosts(10);
		ListView list = a.findViewById(R.id.list);
		// Scrolled to the last of the first page's 10 rows.
		list.setSelection(9);
		waitFor(() -> !list.canScrollVertically(1));
		// Dragging up at the end loads the next page: the two remaining posts, the oldest last.
		drag(a.findViewById(R.id.srf), 100, 600, 100, 10);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("第1条", shown(list.getAdapter(), "det").get(11));
		// The second page is added to the table, making 12.
		waitFor(() -> Manager_RemarkAndPraiseWbDao.getByZrdd(me).size() == 12);
	}

	private static void receive(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		int len = in.readInt();
		// The frame is rebuilt whole, its length prefix included, since acceptMessageByte takes
		// the frame as sent; the length counts its own four bytes.
		byte[] frame = new byte[len];
		ByteBuffer.wrap(frame).putInt(len);
		in.readFully(frame, 4, len - 4);
		GlobalVar.longleank.acceptMessageByte(frame);
	}

	@Test
	public void friendsPostPushMakesTheNextOpeningAskTheServer() throws Exception {
		String pal = newAccount("小红", "pw", "2");
		server.posts.write(pal, "早上好", null);
		server.posts.write(pal, "中午好", null);
		server.accounts.get(pal).follows.add(me);
		server.accounts.get(me).follows.add(pal);
		openFriendsPosts(2).finish();

		// A link opened as me receives the push for the new post, which the app's long-link object
		// then handles.
		try (Socket s = clientLink(me)) {
			server.posts.write(pal, "晚上好", null);
			receive(s);
			// The push marks new friends' posts.
			waitFor(() -> HiydApplication.remarkAndPraisePartVar.hasnew);
		}
		FriendCircleActivity a = openFriendsPosts(3);
		assertEquals(List.of("晚上好", "中午好", "早上好"), shown(((ListView) a.findViewById(R.id.list)).getAdapter(), "det"));
		// The next opening asks the server, gets all three posts newest first, and clears the
		// mark.
		assertFalse(HiydApplication.remarkAndPraisePartVar.hasnew);
	}

	@Test
	public void recommendedPostsStayShownAfterRefresh() throws Exception {
		RecommendActivity a = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		// The server's three recommended posts.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(List.of("小雨", "阿杰", "琳琳"), shown(list.getAdapter(), "nik"));

		server.posts.write(friend("小红"), "新的一条", null);
		// Dragging down pulls to refresh; the friend's new post comes first.
		drag(a.findViewById(R.id.srf), 100, 10, 100, 600);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals(List.of("新的一条", "今晚的乐队太棒了", "周末一起去爬山吗", "新开的咖啡店不错"),
				shown(list.getAdapter(), "det"));
	}

	/** The screen's 地区 button, then 广东, 深圳 in the dialog; the pull's "refreshing" tip then goes. */
	private void pickRegion(Activity a) throws Exception {
		// The region button is found by its text.
		withText(a.getWindow().getDecorView(), a.getString(R.string.wb_area)).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView regions = d.findViewById(R.id.lv_weibo_select);
		List<String> provinces = new ArrayList<String>();
		for (int i = 0; i < regions.getCount(); i++) {
			provinces.add((String) regions.getItemAtPosition(i));
		}
		assertTrue(provinces.toString(), provinces.contains("广东"));
		// Choosing the province fills the same list with its cities.
		regions.performItemClick(null, provinces.indexOf("广东"), 0);
		List<String> cities = new ArrayList<String>();
		for (int i = 0; i < regions.getCount(); i++) {
			cities.add((String) regions.getItemAtPosition(i));
		}
		assertEquals(List.of("广州", "深圳"), cities);
		// Index 1 is 深圳.
		regions.performItemClick(null, 1, 0);
		assertFalse(d.isShowing());
		// The choice is saved per account as wb_dqbm.
		assertEquals("0010302", Setting.getStringBydd(me, "wb_dqbm", null));
		// The pull layout's second child is the refreshing tip; it goes once the reload ends.
		View refreshing = ((ViewGroup) a.findViewById(R.id.srf)).getChildAt(1);
		waitFor(() -> refreshing.getVisibility() == View.GONE);
	}

	@Test
	public void chooseRegion() throws Exception {
		// with neither a region chosen nor a located one, the feed screens close at once
		GlobalVar.gco = null;
		// With gco null and no saved region, both screens finish during setup.
		assertTrue(Robolectric.buildActivity(RecommendActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(FriendCircleActivity.class).setup().get().isFinishing());

		GlobalVar.gco = "0010301";
		server.posts.write(friend("小红"), "早上好", null);
		FriendCircleActivity a = openFriendsPosts(1);
		// the friends' posts are read again from the table
		pickRegion(a);

		// gco is cleared again, yet the screen stays open: the saved region now serves.
		GlobalVar.gco = null;
		RecommendActivity r = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertFalse(r.isFinishing());
		ListView list = r.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// the recommended posts are asked for again
		server.posts.write(me, "新的一条", null);
		pickRegion(r);
		// The reload after the second pick brings the new post, first in the list.
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("新的一条", shown(list.getAdapter(), "det").get(0));
	}

	private GuangActivity openIssues(String type, int rows) throws Exception {
		// type selects the issues shown; "2" and "1" give the different titles and issues checked
		// below.
		GuangActivity a = Robolectric.buildActivity(GuangActivity.class,
				new Intent().putExtra("type", type)).setup().get();
		MultiColumnListView grid = a.findViewById(R.id.pbl);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(rows, grid.getAdapter().getCount());
		return a;
	}

	@Test
	public void issuesOfBothTypesThenContentsThenShareOnBack() throws Exception {
		GuangActivity beauty = openIssues("2", 1);
		assertEquals(beauty.getString(R.string.fx_hi_mz), ((TextView) beauty.findViewById(R.id.tv_qkh)).getText());
		assertEquals(List.of("美妆 第1期"), shown(((MultiColumnListView) beauty.findViewById(R.id.pbl)).getAdapter(), "p3"));
		GuangActivity films = openIssues("1", 2);
		assertEquals(List.of("影视 第1期", "影视 第2期"), shown(((MultiColumnListView) films.findViewById(R.id.pbl)).getAdapter(), "p3"));

		// nothing covers the items: the grid's selector shows only on a press, and it is transparent
		assertNull(item(films.findViewById(R.id.pbl), "影视 第1期").getForeground().getCurrent());
		assertEquals(0, Color.alpha(((BitmapDrawable) films.getDrawable(R.drawable.bg_trans)).getBitmap().getPixel(0, 0)));
		item(films.findViewById(R.id.pbl), "影视 第2期").performClick();
		Intent next = shadowOf(films).getNextStartedActivity();
		assertEquals(GuangBTActivity.class.getName(), next.getComponent().getClassName());
		// The clicked issue's number travels as qkh.
		assertEquals("102", next.getStringExtra("qkh"));
		GuangBTActivity issue = Robolectric.buildActivity(GuangBTActivity.class, next).setup().get();
		MultiColumnListView grid = issue.findViewById(R.id.pbl);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(List.of("幕后花絮"), shown(grid.getAdapter(), "p2"));
		assertEquals("影视 第2期", ((TextView) issue.findViewById(R.id.tv_qkh)).getText().toString());
		// 分享 in the title bar shares the issue as the dialog's 分享 does
		issue.findViewById(R.id.share_mgz).performClick();
		// The share goes out as a chooser; the intent inside it carries the text.
		Intent shared = shadowOf(issue).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我在看《影视 第2期》", shared.getStringExtra(Intent.EXTRA_TEXT));
		// Sharing from the title bar keeps the screen open.
		assertFalse(issue.isFinishing());

		// Back, pressed and released, shows the share dialog instead of closing.
		issue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		issue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertFalse(issue.isFinishing());
		// Leaving from the dialog finishes the screen.
		share.findViewById(R.id.tv_mgz_leave).performClick();
		assertTrue(issue.isFinishing());
	}
}
