// 替身(stand-in): 设计库的 TabLayout 只以带资源的 AAR 发布, 这里只写 DiscoverFragment 调用的成员:
// 横向的标签条, setupWithViewPager 为每一页建一个标签, 点标签翻页, 翻页选中标签。
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
	public static final int MODE_FIXED = 1;
	public static final int GRAVITY_FILL = 0;

	private final ArrayList<Tab> tabs = new ArrayList<Tab>();
	private ViewPager viewPager;
	private int selected = -1;
	private int mode = MODE_FIXED;

	public TabLayout(Context context) {
		this(context, null);
	}

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 按 pager 的适配器每页建一个标签(先给 pager 设好适配器), 并让标签与页互相跟随
	 */
	public void setupWithViewPager(ViewPager pager) {
		viewPager = pager;
		removeAllViews();
		tabs.clear();
		selected = -1;
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			Tab tab = new Tab(i, adapter.getPageTitle(i));
			tabs.add(tab);
			addView(tab.view);
		}
		applyMode();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(pager.getCurrentItem());
	}

	public void setTabMode(int mode) {
		this.mode = mode;
		applyMode();
	}

	/** 固定模式下标签平分宽度, 已经铺满, 所以只有 GRAVITY_FILL 一种 */
	public void setTabGravity(int gravity) {
	}

	public int getTabCount() {
		return tabs.size();
	}

	public Tab getTabAt(int index) {
		return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
	}

	private void applyMode() {
		for (Tab tab : tabs) {
			LinearLayout.LayoutParams lp = mode == MODE_FIXED
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
			tab.view.setLayoutParams(lp);
		}
	}

	private void selectTab(int position) {
		selected = position;
		for (Tab tab : tabs) {
			tab.view.setSelected(tab.position == position);
		}
	}

	public final class Tab {
		private final int position;
		private final FrameLayout view;

		Tab(final int position, CharSequence title) {
			this.position = position;
			view = new FrameLayout(getContext());
			TextView text = new TextView(getContext());
			text.setGravity(Gravity.CENTER);
			text.setText(title);
			view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(position);
					viewPager.setCurrentItem(position);
				}
			});
		}

		/** 标签显示这个控件, 选中状态跟随标签 */
		public Tab setCustomView(View customView) {
			view.removeAllViews();
			view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			customView.setSelected(position == selected);
			return this;
		}
	}
}
