/*
 * Drives another user's profile page and one's own through Robolectric against the test server
 * held by AppTest. The message helper stores a single-chat message so the conversation list gets a
 * row, page builds B's page by intent and waits for its profile, and open builds the activity the
 * app itself last launched of a given class. Each test signs in a fresh account, acts on the page
 * by following, unfollowing, ending a friendship or opening the album. It then checks the screen
 * texts, the server's account records, the local FriendsDao lists and the messages queued on the
 * long link. The like-count assertions take B's count to be 1 when each test starts.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.dao.FriendsDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.packdata.Kk1_f19_Pack;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page and one's own: opening them, follow and unfollow, ending a friendship, the album. */
public class ProfileTest extends AppTest {
	private static final String B = "5051"; // 林小雨 in the server's data, 3 photos, liked by 5052

	/** A single-chat message from one account to another, stored as the long link's kk=3 handler stores it. */
	private void message(String from, String to, String text) {
		// The sender's profile fields p3, p4, p2 and p33 are copied into q1 to q4, so the sender
		// must already exist in server.accounts; for an unknown sender get returns null and
		// reading profile throws.
		Map<String, String> p = server.accounts.get(from).profile;
		HashMap<String, String> m = new HashMap<String, String>();
		m.put("kk", "3");
		m.put("f", "1");
		m.put("ss", "1");
		m.put("j", from);
		m.put("m", to);
		// System.nanoTime gives each call its own bh value; pagesFromChatRows relies on its two
		// calls showing as two separate chat rows.
		m.put("bh", String.valueOf(System.nanoTime()));
		m.put("p1", text);
		m.put("p3", "2024-05-01 20:00:00");
		m.put("q1", p.get("p3"));
		m.put("q2", p.get("p4"));
		m.put("q3", p.get("p2"));
		m.put("q4", p.get("p33"));
		// fsjs is 1 when the sender is GlobalVar.selfDd and 2 otherwise: after signIn(a),
		// message(a, B, …) stores 1 and message(B, a, …) stores 2.
		m.put("fsjs", from.equals(GlobalVar.selfDd) ? "1" : "2");
		m.put("status", "1");
		Single_chat_Operation.saveReceiveMessage(m);
	}

	/** The next started activity of that class (others started meanwhile are skipped). */
	private <T extends Activity> T open(Class<T> c) throws Exception {
		// Building from started(c) hands the activity the very intent the app launched, so it sees
		// the extras the tapped view put there; setup carries it through create, start and resume.
		return Robolectric.buildActivity(c, started(c)).setup().get();
	}

	/** B's page as a chat row's head opens it, shown once the server has answered. */
	private PersonalHomePage_OtherActivity page(String dd) throws Exception {
		// The code and showEdite extras are the ones a chat row's head sends; unknownProfileCloses
		// instead sets only dd.
		Intent i = new Intent(app, PersonalHomePage_OtherActivity.class).putExtra("dd", dd).putExtra("code", "0")
				.putExtra("showEdite", false);
		PersonalHomePage_OtherActivity p = Robolectric.buildActivity(PersonalHomePage_OtherActivity.class, i).setup().get();
		// The profile arrives asynchronously; reading the texts before the progress bar reaches
		// GONE would see them before the server's answer is applied.
		waitFor(() -> p.findViewById(R.id.personal_progress).getVisibility() == View.GONE);
		return p;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pageFromConversationList() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		signIn(a);
		message(B, a, "你好");
		// Conversation rows appear only after the stored message is picked up, hence the wait on
		// nkj_list.
		ListView list = mainScreen(a).findViewById(R.id.nkj_list);
		waitFor(() -> list.getChildCount() > 0);
		// The tap goes to the row's head image ly_tx, which opens the other user's page; a click
		// on the row itself opens the chat, as pagesFromChatRows shows.
		list.getChildAt(0).findViewById(R.id.ly_tx).performClick();
		PersonalHomePage_OtherActivity p = open(PersonalHomePage_OtherActivity.class);
		waitFor(() -> p.findViewById(R.id.personal_progress).getVisibility() == View.GONE);
		assertEquals("林小雨", text(p, R.id.personal_nick));
		assertEquals("女  22", text(p, R.id.personal_sex_age));
		assertEquals(B, text(p, R.id.personal_ddh));
		assertEquals("否", text(p, R.id.personal_gz_state)); // 我喜欢TA
		assertEquals("否", text(p, R.id.personal_fans_state)); // TA喜欢我
		assertEquals("否", text(p, R.id.personal_hy_state));
		// The count is B's single existing like; a has not followed B, so it stays 1.
		assertEquals("1", text(p, R.id.personal_like_num));
		assertEquals("共3张", text(p, R.id.personal_img_num));
	}

	@Test
	public void pagesFromChatRows() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		signIn(a);
		message(a, B, "在吗");
		message(B, a, "你好");
		FramentMain main = mainScreen(a);
		ListView list = main.findViewById(R.id.nkj_list);
		waitFor(() -> list.getChildCount() > 0);
		// Clicking the whole row opens the single chat with B rather than the profile.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ListView rows = open(ChatActivity_for_Single.class).findViewById(R.id.chatlist);
		// Row 0 is the first message stored, a's own 在吗, and row 1 is B's reply, so the head of
		// row 1 leads to B and the head of row 0 to a.
		waitFor(() -> rows.getChildCount() == 2);
		rows.getChildAt(1).findViewById(R.id.chater_tx).performClick();
		PersonalHomePage_OtherActivity other = open(PersonalHomePage_OtherActivity.class);
		waitFor(() -> "林小雨".equals(text(other, R.id.personal_nick)));
		// One's own head opens Personalhomepage, a different activity, whose relation block stays
		// hidden because there is no relation to oneself.
		rows.getChildAt(0).findViewById(R.id.chater_tx).performClick();
		Personalhomepage own = open(Personalhomepage.class);
		assertEquals("阿强", text(own, R.id.personal_nick));
		assertEquals("男  18", text(own, R.id.personal_sex_age));
		assertEquals(View.GONE, own.findViewById(R.id.personal_relation).getVisibility());
	}

	@Test
	public void followAndUnfollow() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		signIn(a);
		PersonalHomePage_OtherActivity p = page(B);
		// personal_gz toggles: the first click follows and the second unfollows, each time only
		// after the server answers, so the like count on screen goes 1, 2, 1.
		p.findViewById(R.id.personal_gz).performClick();
		waitFor(() -> "2".equals(text(p, R.id.personal_like_num)));
		assertEquals("是", text(p, R.id.personal_gz_state));
		assertEquals("取消喜欢", text(p, R.id.personal_gz));
		assertTrue(server.accounts.get(a).follows.contains(B));
		assertTrue(FriendsDao.isIn(FriendsDao.GZLIST, B));
		assertEquals(1, server.longLink.pending(B)); // B is offline: the kk=1 message waits for B's long link
		p.findViewById(R.id.personal_gz).performClick();
		waitFor(() -> "1".equals(text(p, R.id.personal_like_num)));
		assertEquals("否", text(p, R.id.personal_gz_state));
		assertFalse(server.accounts.get(a).follows.contains(B));
		assertFalse(FriendsDao.isIn(FriendsDao.GZLIST, B));
		// Unfollowing queues a second message for B rather than removing the first one, so pending
		// goes from 1 to 2.
		assertEquals(2, server.longLink.pending(B));
		// the page opened again shows what the server keeps
		assertEquals("1", text(page(B), R.id.personal_like_num));
	}

	@Test
	public void followedUserLearnsOnTheLongLink() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		// Giving a the session "sa" lets post act as a's own client; the same value is passed to
		// both packs below.
		server.accounts.get(a).ssu = "sa";
		// Only B's main screen is shown, so this test checks the followed side: B's stored
		// like_num, B's FANSLIST and the love_growth badge.
		FramentMain main = mainScreen(B);
		assertEquals(1, Setting.getIntBydd(B, app, "like_num", 0));
		// Both the add and the delete are expected to answer with p1 "1" in their first reply
		// record.
		assertEquals("1", post(Kk1_f19_Pack.pack_addgz(a, B, "sa", "1123")).get(0).get("p1"));
		// The follow reaches B over the long link: B's like_num goes from 1 to 2 and a joins
		// FANSLIST, then the delete reverses both.
		waitFor(() -> Setting.getIntBydd(B, app, "like_num", 0) == 2 && FriendsDao.isIn(FriendsDao.FANSLIST, a));
		waitFor(() -> main.findViewById(R.id.love_growth).getVisibility() == View.VISIBLE);
		assertEquals("1", text(main, R.id.love_growth)); // one new like
		assertEquals("1", post(Kk1_f19_Pack.pack_deletegz(a, B, "sa", "1123")).get(0).get("p1"));
		waitFor(() -> Setting.getIntBydd(B, app, "like_num", 0) == 1 && !FriendsDao.isIn(FriendsDao.FANSLIST, a));
	}

	@Test
	public void endFriendship() throws Exception {
		String a = newAccount("阿强", "pw", "3");
		signIn(a);
		// The service must run here because a has to receive B's follow over the long link;
		// followAndUnfollow has no service and only counts what is queued for B.
		startService(a);
		PersonalHomePage_OtherActivity p = page(B);
		p.findViewById(R.id.personal_gz).performClick();
		waitFor(() -> "是".equals(text(p, R.id.personal_gz_state)));
		assertEquals("否", text(p, R.id.personal_hy_state));
		// B likes A back (B's own client): A's long link brings it, and they are friends
		server.accounts.get(B).ssu = "sb";
		// post sends B's follow of a as B's client with session "sb"; isInFriends turns true once
		// a's long link has delivered it.
		post(Kk1_f19_Pack.pack_addgz(B, a, "sb", "1123"));
		waitFor(() -> FriendsDao.isInFriends(B, app));
		// A newly opened page is used so the relation is read again from the server.
		PersonalHomePage_OtherActivity again = page(B);
		waitFor(() -> "是".equals(text(again, R.id.personal_hy_state)));
		assertEquals("是", text(again, R.id.personal_fans_state));
		assertEquals(View.VISIBLE, again.findViewById(R.id.personal_cancel_hy).getVisibility());
		// personal_cancel_hy ends the friendship on both sides: the server drops a's follow of B
		// and B's follow of a, so all three states read 否 and the like count is back to 1.
		again.findViewById(R.id.personal_cancel_hy).performClick();
		waitFor(() -> "否".equals(text(again, R.id.personal_hy_state)) && "否".equals(text(again, R.id.personal_gz_state)));
		assertEquals("否", text(again, R.id.personal_fans_state));
		assertEquals("1", text(again, R.id.personal_like_num));
		assertFalse(server.accounts.get(a).follows.contains(B));
		assertFalse(server.accounts.get(B).follows.contains(a));
		assertFalse(FriendsDao.isIn(FriendsDao.GZLIST, B));
		assertEquals(2, server.longLink.pending(B)); // liked, and the like taken back by ending the friendship
	}

	@Test
	public void albumPhotoAndSwipe() throws Exception {
		signIn(newAccount("阿强", "pw", "3"));
		PersonalHomePage_OtherActivity p = page(B);
		GridView grid = p.findViewById(R.id.personal_gallery);
		// The gallery shows B's three photos; tapping the first opens ImageListActivity on item 0.
		waitFor(() -> grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ImageListActivity photos = open(ImageListActivity.class);
		ViewPager pager = photos.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		pager.beginFakeDrag();
		// A leftward drag of 0.7 of the page width moves the pager on to item 1.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		// Child 1 of the ll container carries the tp_02 background once item 1 is current.
		assertEquals(R.drawable.tp_02, shadowOf(((android.view.ViewGroup) photos.findViewById(R.id.ll)).getChildAt(1)
				.getBackground()).getCreatedFromResId());
		// the pages show the big photos, fetched from the server's 8077
		String url = "http://127.0.0.1:8077/xc/5051_2b.png";
		// the disk cache names the file at once; it exists once the download is stored
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
		// The cached bytes must equal the file the server holds, so the page really downloaded
		// that big photo.
		assertArrayEquals(server.files.get("xc/5051_2b.png"),
				Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(url).toPath()));
	}

	@Test
	public void unknownProfileCloses() throws Exception {
		signIn(newAccount("阿强", "pw", "3"));
		// Only dd is set, and the server has no account 99999, so the request fails, getdata_fail
		// is toasted and the page finishes.
		Intent i = new Intent(app, PersonalHomePage_OtherActivity.class).putExtra("dd", "99999");
		PersonalHomePage_OtherActivity p = Robolectric.buildActivity(PersonalHomePage_OtherActivity.class, i).setup().get();
		waitFor(() -> p.isFinishing());
		assertEquals(app.getString(R.string.getdata_fail), ShadowToast.getTextOfLatestToast());
		// a known one closes the same way when the server does not answer
		server.stop();
		// Resetting the toasts makes sure showedToast below can only match the toast of the second
		// page.
		ShadowToast.reset();
		i.putExtra("dd", B);
		PersonalHomePage_OtherActivity q = Robolectric.buildActivity(PersonalHomePage_OtherActivity.class, i).setup().get();
		waitFor(() -> q.isFinishing());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.getdata_fail)));
	}
}
