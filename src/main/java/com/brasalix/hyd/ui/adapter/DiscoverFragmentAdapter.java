/*
 * Pager of three fixed discover pages.
 */
package com.brasalix.hyd.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentOne;
import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentThree;
import com.brasalix.hyd.ui.activity.frament.DiscoverChildFragmentTwo;

/**
 * 发现页的三页期刊列表(f 24/25/26); 标签标题由 DiscoverFragment 设置
 */
public class DiscoverFragmentAdapter extends FragmentPagerAdapter {

	public DiscoverFragmentAdapter(FragmentManager fm, FragmentActivity activity) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 or 1 gets the third page, and getCount keeps positions within
		// 0 to 2. FragmentPagerAdapter calls this only when no fragment for the position exists
		// yet in the FragmentManager, so creating a new instance here is expected.
		switch (position) {
		case 0:
			return new DiscoverChildFragmentOne();
		case 1:
			return new DiscoverChildFragmentTwo();
		default:
			return new DiscoverChildFragmentThree();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
