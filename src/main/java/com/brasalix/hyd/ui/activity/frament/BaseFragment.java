/*
 * Base for ViewPager pages that react to visibility hints: turning visible calls lazyLoad, and
 * turning invisible calls onInvisible. The hint can arrive before the view exists, so
 * implementations must handle being called without views.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.support.v4.app.Fragment;

/**
 * ViewPager里的页面: 页面变为可见时调用lazyLoad()，变为不可见时调用onInvisible()
 */
public abstract class BaseFragment extends Fragment {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			lazyLoad();
		} else {
			onInvisible();
		}
	}

	/** 页面可见时加载 */
	protected abstract void lazyLoad();

	/** 页面不可见 */
	protected abstract void onInvisible();
}
