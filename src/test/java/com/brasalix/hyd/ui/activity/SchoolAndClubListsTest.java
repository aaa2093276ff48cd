/*
 * Exercises the school picker and the night-club picker against the test server. Select_School is
 * opened by intent with a region code, the helper waits until its list has rows, and the chosen
 * row comes back as the activity result with gno and gna. The cache test stops the server after
 * one fetch, so only the locally kept list can fill the second screen. The night-club test swaps
 * the circle property map for a copy with a gco region and puts the original back in finally, so
 * later tests see it unchanged.
 */
package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.AppTest;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Setting;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school and night-club pickers: lists by region code from the stand-in server, kept in the local cache. */
public class SchoolAndClubListsTest extends AppTest {

	private ListView schools(String code) throws Exception {
		Intent i = new Intent(app, Select_School.class).putExtra("code", code);
		Select_School a = Robolectric.buildActivity(Select_School.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.sel_list);
		// The list is filled asynchronously; returning without this wait would hand callers an
		// empty adapter.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void selectSchoolListsTheRegionsSchoolsAndReturnsTheChosenOne() throws Exception {
		signIn(newAccount("阿明", "pw", "3"));
		// a district code asks for its city (first four digits)
		ListView list = schools("310104");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("复旦大学", row(list, 0).get("gna"));
		// pulling down asks again; the "refreshing" tip goes when the list is back
		ViewGroup srf = (ViewGroup) list.getParent();
		// The drag pulls from y 10 down to 600 on the list's parent; child 1 of that parent is the
		// tip checked here, visible at once and gone after the reply.
		drag(srf, 100, 10, 100, 600);
		assertEquals(View.VISIBLE, srf.getChildAt(1).getVisibility());
		waitFor(() -> srf.getChildAt(1).getVisibility() == View.GONE);
		assertEquals(2, list.getAdapter().getCount());
		// getView builds a fresh row view for item 1; clicking it returns the second school and
		// finishes the picker with RESULT_OK.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Activity a = (Activity) list.getContext();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("4310102", shadowOf(a).getResultIntent().getStringExtra("gno"));
		assertEquals("同济大学", shadowOf(a).getResultIntent().getStringExtra("gna"));
	}

	@Test
	public void aRegionsSchoolsAreKeptAndShownWithoutAsking() throws Exception {
		signIn(newAccount("阿明", "pw", "3"));
		schools("310104");
		// With the server stopped, any rows shown below can only come from the cache filled by the
		// first call.
		server.stop();
		// a province code means its first city: the same region, read from the cache
		ListView list = schools("31");
		assertEquals(2, list.getAdapter().getCount());
		Activity a = (Activity) list.getContext();
		assertEquals(View.GONE, a.findViewById(R.id.shop_txt2).getVisibility());
		// The cached list still fills shop_txt1 while shop_txt2 stays hidden.
		assertTrue(((TextView) a.findViewById(R.id.shop_txt1)).getText().length() > 0);
	}

	@Test
	public void nightClubOfTheCircleRegionIsChosenAndShown() throws Exception {
		String me = newAccount("阿明", "pw", "3");
		signIn(me);
		// The original map is kept so that finally can restore it; the copy differs only in gco.
		HashMap<String, String> was = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
		HashMap<String, String> pro = new HashMap<String, String>(was);
		pro.put("gco", "0010201");
		HiydApplication.circlePropertyPartVar.setCirclePropertyDataSource(pro);
		try {
			SelectNightClub a = Robolectric.buildActivity(SelectNightClub.class).setup().get();
			ListView list = (ListView) a.findViewById(R.id.sel_list);
			waitFor(() -> list.getAdapter().getCount() == 1);
			// clickOk accepts the single row: it returns the club as the result and also saves its
			// code per account as ydcode.
			a.clickOk(null);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("外滩夜店", shadowOf(a).getResultIntent().getStringExtra("gna"));
			String yd = Setting.getStringBydd(app, me, "ydcode", null);
			assertEquals("2310101", yd);

			// The saved ydcode is passed on as ydCode, and the detail page fetches the club's name
			// and description from the server.
			Intent i = new Intent(app, Yd_DetailedActivity.class).putExtra("ydCode", yd);
			Yd_DetailedActivity d = Robolectric.buildActivity(Yd_DetailedActivity.class, i).setup().get();
			TextView nameView = (TextView) d.findViewById(R.id.tv_yd_name);
			waitFor(() -> "外滩夜店".equals(nameView.getText().toString()));
			assertEquals("江边的夜店", ((TextView) d.findViewById(R.id.tv_yd_nr)).getText().toString());
		} finally {
			HiydApplication.circlePropertyPartVar.setCirclePropertyDataSource(was);
		}
	}
}
