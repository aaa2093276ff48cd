/*
 * Hosts the circle tab of the main screen: a title with the current circle's name and place, four
 * tab labels with unread counts, and a ViewPager of four pages. On creation it registers itself
 * with HiydApplication.commonClass, starts location updates and loads the saved circle. A
 * "locateok" broadcast whose locat extra is "ok" then asks CircleModuleCachePartVar.getGcoByConLan
 * for the circle at the new position. updateCurrentFragment, setUnreadNum and updateTitle can run
 * before the view exists; values are stored and shown once the views are built.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.CircleGroupUnreadNumPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.CircleModuleCachePartVar;
import com.brasalix.hyd.util.LocateUtil;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 主界面的圈子标签: 当前圈子的四个页面，下标0圈微博、1圈成员、2圈聊天、3群列表。
 * 创建时开始定位，定位成功后按位置取默认圈子。
 */
public class CircleFrament extends Fragment {
	/**
	 * Page index of the circle chat; setUnreadNum's tab numbers are one higher, so this page is
	 * tab 3 there.
	 */
	private static final int PAGE_GROUP_CHAT = 2;

	/**
	 * This order fixes both the label order and getItem's page order; its length sets the page
	 * count and the size of unreadNums.
	 */
	private static final int[] TAB_TITLES = { R.string.circle_tab_microblog,
			R.string.circle_tab_member, R.string.circle_tab_groupchat,
			R.string.circle_tab_grouplist };

	private ViewPager viewPager;
	private TextView titleTV;
	private TextView[] tabViews;
	/** 各页面标签上的未读数 */
	private int[] unreadNums = new int[TAB_TITLES.length];
	/** 要显示的页面，视图建好前记下来 */
	private int currentIndex = 0;
	/** 创建时开始的定位，销毁时结束 */
	private LocateUtil locateUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets other code reach this fragment through commonClass; onDestroy clears the reference
		// only if it still points here.
		HiydApplication.commonClass.setCircleFrament(this);
		// 登录后开始定位，定位成功(locateok)后按经纬度取所在地区的圈子
		GlobalVar.hiydapp.registerReceiver(locateReceiver, new IntentFilter("locateok"));
		// The receiver and this locator are both bound to the application object, not the
		// activity, so onDestroy must undo both explicitly.
		locateUtil = new LocateUtil(GlobalVar.hiydapp);
		locateUtil.enableMyLocation();
		// 先按保存的(或默认的)圈子加载
		HiydApplication.handlerForCircle.loading();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_circle, container, false);
		titleTV = (TextView) view.findViewById(R.id.circle_title);
		tabViews = new TextView[] {
				(TextView) view.findViewById(R.id.circle_tab_microblog),
				(TextView) view.findViewById(R.id.circle_tab_member),
				(TextView) view.findViewById(R.id.circle_tab_groupchat),
				(TextView) view.findViewById(R.id.circle_tab_grouplist) };
		for (int i = 0; i < tabViews.length; i++) {
			final int index = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateCurrentFragment(index);
				}
			});
		}
		viewPager = (ViewPager) view.findViewById(R.id.circle_pager);
		// 四个页面都留着，切换页面时不重建
		viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Positions 0 to 3 follow TAB_TITLES order; any other position falls to the group
				// list page.
				switch (position) {
				case 0:
					return new CircleMicroblogFrament();
				case 1:
					return new CircleMemberFrament();
				case PAGE_GROUP_CHAT:
					return new CircleGroupChatFrament();
				default:
					return new CircleGroupListFragment();
				}
			}

			@Override
			public int getCount() {
				return TAB_TITLES.length;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes keep currentIndex in step with the pager, so the tab highlight and the
				// check in setUnreadNum use the page actually shown.
				currentIndex = position;
				showTabs();
				// 看到圈聊天页，圈聊天的未读数清零
				if (position == PAGE_GROUP_CHAT) {
					CircleGroupUnreadNumPartVar.clearGroupNum();
				}
			}
		});
		// Applies a page requested through updateCurrentFragment before the view existed; false
		// skips the scroll animation.
		viewPager.setCurrentItem(currentIndex, false);
		showTabs();
		updateTitle();
		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Coming back to this tab while the chat page is current counts as reading it, the same as
		// selecting that page.
		if (!hidden && currentIndex == PAGE_GROUP_CHAT) {
			CircleGroupUnreadNumPartVar.clearGroupNum();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GlobalVar.hiydapp.unregisterReceiver(locateReceiver);
		locateUtil.disableMyLocation();
		// Another instance may have registered itself since; the shared reference is cleared only
		// if it is still this one.
		if (HiydApplication.commonClass.getCircleFrament() == this) {
			HiydApplication.commonClass.setCircleFrament(null);
		}
	}

	/**
	 * 切换到第index个页面(2为圈聊天)
	 */
	public void updateCurrentFragment(int index) {
		currentIndex = index;
		// Before onCreateView only the index is stored; onCreateView applies it to the pager.
		if (viewPager != null) {
			viewPager.setCurrentItem(index, false);
			showTabs();
		}
	}

	/**
	 * 标签上的未读数。tab从1数起: 1圈微博、2圈成员、3圈聊天、4群列表；0不显示
	 */
	public void setUnreadNum(int tab, int num) {
		// 正看着圈聊天页时，新消息不再计数
		if (tab == PAGE_GROUP_CHAT + 1 && num > 0 && currentIndex == PAGE_GROUP_CHAT
				&& viewPager != null && !isHidden()) {
			// While the chat page is on screen (current, view built, fragment not hidden), the
			// count is dropped and the shared chat count cleared; for example, setUnreadNum(3, 5)
			// with currentIndex 2 stores nothing.
			CircleGroupUnreadNumPartVar.clearGroupNum();
			return;
		}
		// tab is 1-based and must be 1 to 4; tab 1 writes unreadNums[0].
		unreadNums[tab - 1] = num;
		showTabs();
	}

	/**
	 * 标题显示当前圈子: 圈名、省份、城市
	 */
	public void updateTitle() {
		if (titleTV == null) {
			return;
		}
		HashMap<String, String> pro = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		String gna = pro.get("gna");
		// Circles without gna fall back to cna for the name.
		if (gna == null) {
			gna = pro.get("cna");
		}
		// The province is looked up from the area code gco, while the city comes straight from the
		// property map.
		String province = HiydApplication.manageLocateData.getProvinceStr(pro.get("gco"));
		String city = pro.get("cityName");
		// 省份和城市同名(如全国)时只显示一次
		if (city != null && city.equals(province)) {
			city = null;
		}
		// Each missing part becomes an empty string, so the format never prints "null".
		titleTV.setText(titleTV.getContext().getString(R.string.circle_title_format, nullToEmpty(gna),
				nullToEmpty(province), nullToEmpty(city)));
	}

	private static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	private void showTabs() {
		if (tabViews == null) {
			return;
		}
		for (int i = 0; i < tabViews.length; i++) {
			String title = tabViews[i].getContext().getString(TAB_TITLES[i]);
			// A count of zero or less shows the bare label; a count of 4 shows the label followed
			// by "(4)".
			tabViews[i].setText(unreadNums[i] > 0 ? title + "(" + unreadNums[i] + ")" : title);
			tabViews[i].setSelected(i == currentIndex);
		}
	}

	private BroadcastReceiver locateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only locat "ok" triggers the circle lookup; any other value leaves the saved circle
			// in place.
			if ("ok".equals(intent.getStringExtra("locat"))) {
				CircleModuleCachePartVar.getGcoByConLan();
			}
		}
	};
}
