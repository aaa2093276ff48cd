// 替身(stand-in): 设计库的 TabLayout 只以带资源的 AAR 发布, 这里只写 DiscoverFragment 调用的成员:
// 横向的标签条, setupWithViewPager 为每一页建一个标签, 点标签翻页, 翻页选中标签。
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
	public static final int MODE_FIXED = 1;
	public static final int GRAVITY_FILL = 0;

	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private ViewPager viewPager;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 按 pager 的适配器每页建一个标签(先给 pager 设好适配器), 标签平分宽度, 并让标签与页互相跟随
	 */
	public void setupWithViewPager(ViewPager pager) {
		viewPager = pager;
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			Tab tab = new Tab(i);
			tabs.add(tab);
			addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	/** 只有固定模式(标签平分宽度), 已经铺满, 所以也只有 GRAVITY_FILL */
	public void setTabMode(int mode) {
	}

	public void setTabGravity(int gravity) {
	}

	public int getTabCount() {
		return tabs.size();
	}

	public Tab getTabAt(int index) {
		return tabs.get(index);
	}

	private void selectTab(int position) {
		for (Tab tab : tabs) {
			tab.view.setSelected(tab.position == position);
		}
	}

	public final class Tab {
		private final int position;
		private final FrameLayout view;

		Tab(final int position) {
			this.position = position;
			view = new FrameLayout(getContext());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
		}

		/** 标签显示这个控件, 选中状态跟随标签 */
		public Tab setCustomView(View customView) {
			view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			customView.setSelected(view.isSelected());
			return this;
		}
	}
}
