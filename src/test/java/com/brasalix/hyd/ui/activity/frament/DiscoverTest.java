/*
 * Checks the discover tab of the main screen. Three tabs sit over a ViewPager whose pages each
 * list one server category: f 24, 25 and 26 for pages 0, 1 and 2. Other tests cover paging and
 * refreshing a list, and a page whose request fails. The reader screen is checked as it loads an
 * item's page, talks to its JavaScript bridge, shows a cover alone and keeps its state.
 * openDiscover sets the shared main field that the other helpers read, so every test calls it
 * first. Rows are compared with server.discover.itemsOf, and pages are fetched over HTTP to check
 * what the reader would show.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.task.request.DiscoverChildThreeRequest;
import com.brasalix.hyd.ui.activity.MagazineContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverTest extends AppTest {
	/**
	 * Set by openDiscover; tabs(), pager() and list() all read it.
	 */
	private FramentMain main;

	/** A new user on the main screen taps the discover tab. */
	private void openDiscover() throws Exception {
		signIn(newAccount("小周", "pw12", "3"));
		main = Robolectric.buildActivity(FramentMain.class).setup().get();
		main.findViewById(R.id.main_tab_discover).performClick();
		// Four rows on page 0 means the first page of f 24 has arrived.
		waitFor(() -> shown(0) == 4);
	}

	private TabLayout tabs() {
		return (TabLayout) main.findViewById(R.id.sliding_tabs);
	}

	/** The view of tab i: TabLayout shows its tabs in a strip, its one child. */
	private View tab(int i) {
		return ((ViewGroup) tabs().getChildAt(0)).getChildAt(i);
	}

	private ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.discover_fragment_viewpager);
	}

	/** The list of page i, once the pager has made that page. */
	private ListView list(int i) {
		// Finds the page through DiscoverFragment's child manager, using the
		// "android:switcher:<pager id>:<position>" tag that FragmentPagerAdapter gives its pages;
		// the result is null until that page and its view exist.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DiscoverFragment) {
				Fragment p = f.getChildFragmentManager().findFragmentByTag(
						"android:switcher:" + R.id.discover_fragment_viewpager + ":" + i);
				return p == null || p.getView() == null ? null : (ListView) p.getView().findViewById(R.id.discover_fragment_child_list);
			}
		}
		return null;
	}

	private int shown(int page) {
		ListView l = list(page);
		// Returns -1 for a page not yet made, so waiting for 4 cannot match too early and an empty
		// page (0) stays distinguishable.
		return l == null ? -1 : l.getCount();
	}

	/** The rows on screen of page i show title, text and the cover from the server, in the server's order. */
	private void assertRowsShow(int page, String f) throws Exception {
		List<Map<String, String>> items = server.discover.itemsOf(f);
		ListView l = list(page);
		// Waits until there is more than one row and the last visible row shows a real cover.
		waitFor(() -> l.getChildCount() > 1 && cover(l.getChildAt(l.getChildCount() - 1)) != null);
		for (int i = 0; i < l.getChildCount(); i++) {
			View row = l.getChildAt(i);
			// Row i on screen is item firstVisiblePosition + i in the server's list.
			Map<String, String> it = items.get(l.getFirstVisiblePosition() + i);
			assertEquals(it.get("h1"), ((TextView) row.findViewById(R.id.discover_child_h1)).getText().toString());
			assertEquals(it.get("det"), ((TextView) row.findViewById(R.id.discover_child_det)).getText().toString());
			waitFor(() -> cover(row) != null);
		}
	}

	/** The cover as loaded from 8077 (64x48 files; the loading and error pictures are 48x48), else null. */
	private static BitmapDrawable cover(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.discover_child_cov)).getDrawable();
		// Only a 64-wide bitmap counts as a cover, which tells it apart from the 48x48 loading and
		// error pictures.
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64 ? (BitmapDrawable) d : null;
	}

	private void assertInStep(int page) {
		// The pager's item and the single selected tab must both equal page.
		assertEquals(page, pager().getCurrentItem());
		for (int i = 0; i < tabs().getTabCount(); i++) {
			assertEquals(i == page, tab(i).isSelected());
		}
	}

	@Test
	public void discoverTabShowsThreeTabsAndTheFirstPage() throws Exception {
		openDiscover();
		assertEquals(3, tabs().getTabCount());
		assertEquals(3, pager().getAdapter().getCount());
		String[] titles = { "时尚潮流", "明星电影", "阅读动漫" };
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) tab(i).findViewById(R.id.discover_tab_text)).getText().toString());
		}
		assertInStep(0);
		// The list's grandparent holds the page's progress bar, which is hidden once rows have
		// loaded.
		assertEquals(View.INVISIBLE, ((View) list(0).getParent().getParent()).findViewById(R.id.progressBarDiscoverChild).getVisibility());
		assertRowsShow(0, "24");
	}

	@Test
	public void tappingAndSwipingKeepTabAndPageInStep() throws Exception {
		openDiscover();
		tab(2).performClick();
		waitFor(() -> shown(2) == 4);
		assertInStep(2);
		assertRowsShow(2, "26");
		tab(0).performClick();
		waitFor(() -> pager().getCurrentItem() == 0);
		assertInStep(0);
		int w = pager().getWidth();
		int h = pager().getHeight();
		// A drag from 90% to 10% of the width swipes to the next page; the reverse drag returns to
		// page 0.
		drag(pager(), w * 0.9f, h / 2f, w * 0.1f, h / 2f);
		waitFor(() -> pager().getCurrentItem() == 1 && shown(1) == 4);
		assertInStep(1);
		assertRowsShow(1, "25");
		drag(pager(), w * 0.1f, h / 2f, w * 0.9f, h / 2f);
		waitFor(() -> pager().getCurrentItem() == 0);
		assertInStep(0);
	}

	@Test
	public void pullRefreshesAndPullingAtTheBottomLoadsTheNextPage() throws Exception {
		openDiscover();
		ListView l = list(0);
		// the swipe layout: the list, then its "refreshing" and "loading" tips
		ViewGroup s = (ViewGroup) l.getParent();
		float x = s.getWidth() / 2f;
		// page 2 of f 24 holds the last two items
		drag(s, x, s.getHeight() * 0.8f, x, s.getHeight() * 0.2f);
		waitFor(() -> l.getCount() == 6);
		assertEquals("复古眼镜回潮", ((Map<?, ?>) l.getItemAtPosition(5)).get("h1"));
		// page 3 is past the end: nothing is added, and the loading tip goes away
		l.setSelection(5);
		// Waits until the list cannot scroll further down, so the next drag counts as a pull at
		// the bottom.
		waitFor(() -> !l.canScrollVertically(1));
		drag(s, x, s.getHeight() * 0.8f, x, s.getHeight() * 0.2f);
		// Child 2 of the swipe layout is the loading tip: shown during the request and gone once
		// the empty page 3 comes back.
		assertEquals(View.VISIBLE, s.getChildAt(2).getVisibility());
		waitFor(() -> s.getChildAt(2).getVisibility() == View.GONE);
		assertEquals(6, l.getCount());
		// a changed item shows after pulling down at the top, and refresh starts again at page 1
		server.discover.itemsOf("24").get(0).put("h1", "春夏街头穿搭");
		l.setSelection(0);
		waitFor(() -> !l.canScrollVertically(-1));
		drag(s, x, s.getHeight() * 0.2f, x, s.getHeight() * 0.8f);
		// Child 1 is the refreshing tip; the refresh resets the list to page 1's four rows.
		assertEquals(View.VISIBLE, s.getChildAt(1).getVisibility());
		waitFor(() -> l.getCount() == 4 && s.getChildAt(1).getVisibility() == View.GONE);
		assertRowsShow(0, "24");
		assertEquals("春夏街头穿搭", ((TextView) l.getChildAt(0).findViewById(R.id.discover_child_h1)).getText().toString());
	}

	@Test
	public void aPageTheServerDoesNotAnswerStaysEmpty() throws Exception {
		openDiscover();
		server.stop();
		withoutCrash(DiscoverChildThreeRequest.class, () -> {
			tab(2).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertEquals(0, shown(2));
	}

	@Test
	public void tappingAnItemOpensTheReaderOnItsPage() throws Exception {
		openDiscover();
		ListView l = list(0);
		waitFor(() -> l.getChildCount() > 1);
		// Row 1 is item sno 2402 of f 24, which the reader receives as the "hashMap" extra.
		l.performItemClick(l.getChildAt(1), 1, l.getItemIdAtPosition(1));
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineContentActivity.class.getName(), i.getComponent().getClassName());
		Map<?, ?> item = (Map<?, ?>) i.getSerializableExtra("hashMap");
		assertEquals("2402", item.get("sno"));
		assertEquals("24", item.get("f"));

		ActivityController<MagazineContentActivity> controller = Robolectric.buildActivity(MagazineContentActivity.class, i).setup();
		MagazineContentActivity reader = controller.get();
		WebView web = (WebView) reader.findViewById(R.id.magazineContainerWebview);
		String url = "http://127.0.0.1/MagazineContent/main.jsp?sno=2402&f=24&ip=127.0.0.1";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// a link followed in the page stays after leaving the app and coming back
		String next = "http://127.0.0.1/MagazineContent/main.jsp?sno=2403&f=24&ip=127.0.0.1";
		web.loadUrl(next);
		// Pausing, stopping and restarting the reader must not load its first URL again.
		controller.pause().stop().restart().start().resume();
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
		// Fetches the page over HTTP to check its title, text, cover address and the bridge call
		// it makes when loaded.
		String page = read(url);
		assertTrue(page, page.contains("<h1>本季流行色</h1>"));
		assertTrue(page, page.contains("雾霾蓝和奶油黄走上秀场"));
		assertTrue(page, page.contains("<img src=\"http://127.0.0.1:8077/discover/24_2.png\""));
		assertTrue(page, page.contains("MagazineContentActivity.stopProgressAction()"));
		// the page's script calls the bridge once loaded: the spinner goes
		View spinner = reader.findViewById(R.id.magazineContentProgressBar);
		assertEquals(View.VISIBLE, spinner.getVisibility());
		((MagazineContentActivity.ContentJavaScriptInterface) shadowOf(web).getJavascriptInterface("MagazineContentActivity")).stopProgressAction();
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());
		// the reader goes to the background: the system keeps its saved state in a Parcel
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop();
		// Writing the saved state into a Parcel throws if it holds a value a Parcel cannot write.
		Parcel.obtain().writeBundle(state);
	}

	@Test
	public void tappingTheCoverShowsItAloneAndBackReturnsToTheItem() throws Exception {
		// The reader is built straight from an item map, without the main screen.
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("f", "25");
		item.put("sno", "2503");
		MagazineContentActivity reader = Robolectric.buildActivity(MagazineContentActivity.class,
				new Intent().putExtra("hashMap", item)).setup().get();
		ViewGroup content = (ViewGroup) reader.findViewById(R.id.magazineContentFrameLayout);
		ViewGroup title = (ViewGroup) reader.findViewById(R.id.magazineContent_title);
		WebView web = (WebView) content.getChildAt(0).findViewById(R.id.magazineContainerWebview);
		String img = "http://127.0.0.1/MagazineContent/img.jsp?sno=2503&ip=127.0.0.1";
		String page = read(shadowOf(web).getLastLoadedUrl());
		// In the HTML attribute the & in the image URL is written as &amp;.
		assertTrue(page, page.contains("onclick=\"MagazineContentActivity.jumpToImgContainer('" + img.replace("&", "&amp;") + "')\""));
		// the cover's onclick, as the page runs it
		MagazineContentActivity.ContentJavaScriptInterface bridge = (MagazineContentActivity.ContentJavaScriptInterface) shadowOf(web)
				.getJavascriptInterface("MagazineContentActivity");
		bridge.stopProgressAction();
		bridge.jumpToImgContainer(img);
		// Opening the image adds a second content view with its own WebView, hides the first, and
		// adds a view to the title bar.
		waitFor(() -> content.getChildCount() == 2 && title.getChildCount() == 1);
		assertEquals(View.GONE, content.getChildAt(0).getVisibility());
		WebView imgWeb = (WebView) content.getChildAt(1).findViewById(R.id.magazineContainerWebview);
		assertEquals(img, shadowOf(imgWeb).getLastLoadedUrl());
		page = read(img);
		assertTrue(page, page.contains("<img src=\"http://127.0.0.1:8077/discover/25_3.png\""));
		assertTrue(page, page.contains("MagazineContentActivity.stopProgressAction()"));
		((MagazineContentActivity.ContentJavaScriptInterface) shadowOf(imgWeb).getJavascriptInterface("MagazineContentActivity"))
				.stopProgressAction();
		// Once the image page reports it has loaded, the title bar's added view goes.
		waitFor(() -> title.getChildCount() == 0);
		// the back button in the title bar: first the item again, then the reader closes
		View back = ((ViewGroup) title.getParent()).getChildAt(0);
		// The first back removes the image view and shows the item again without closing; the
		// second closes the reader.
		back.performClick();
		waitFor(() -> content.getChildCount() == 1);
		assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
		assertFalse(reader.isFinishing());
		back.performClick();
		assertTrue(reader.isFinishing());
	}

	private static String read(String url) throws Exception {
		// try-with-resources closes the stream, and readAllBytes reads the whole reply as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
