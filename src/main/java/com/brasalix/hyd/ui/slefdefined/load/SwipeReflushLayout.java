/*
 * Wraps one scrolling child and watches its touch stream without consuming it. A downward pull
 * longer than pullDistance, from a list already at its top, calls startRefresh; an upward pull
 * from its bottom calls startLoad. An AbsListView child also loads when scrolling stops at its
 * end. Both start methods set a flag, show the tip and call the listener, and they refuse while
 * either flag is set, so the caller must clear it with setRefreshing(false) or setLoading(false)
 * before another pull works.
 */
package com.brasalix.hyd.ui.slefdefined.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 下拉刷新、上拉加载的容器，里面放一个列表。
 * 列表在顶部时往下拉触发onRefresh，列表在底部时往上拉或滚动到底触发onLoad。
 * setRefreshing/setLoading只显示或隐藏提示，不回调监听；结束时由调用者把状态设回false。
 */
public class SwipeReflushLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private boolean refreshing;
	private boolean loading;
	/** 顶部"正在刷新"和底部"正在加载"的提示 */
	private TextView headerView;
	private TextView footerView;
	/** 布局里放进来的列表 */
	private View target;
	/** 拉动超过这个距离才算下拉或上拉 */
	private float pullDistance;
	private float downY;
	/**
	 * The edge must hold both when the finger goes down and when it lifts, so a drag that merely
	 * scrolls the list to its top or bottom does not trigger.
	 */
	private boolean topAtDown;
	private boolean bottomAtDown;

	public SwipeReflushLayout(Context context) {
		super(context);
		init(context);
	}

	public SwipeReflushLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 50 dp in pixels, e.g. 150 px at density 3.
		pullDistance = 50 * context.getResources().getDisplayMetrics().density;
		headerView = createTip(context, R.string.srf_refreshing, Gravity.TOP);
		footerView = createTip(context, R.string.srf_loading, Gravity.BOTTOM);
	}

	private TextView createTip(Context context, int text, int gravity) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(View.GONE);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, gravity));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child from the layout becomes target; the tips are added after it, so
		// they draw on top and never become child 0.
		if (getChildCount() > 0) {
			target = getChildAt(0);
		}
		// 提示盖在列表上面
		addView(headerView);
		addView(footerView);
		if (target instanceof AbsListView) {
			((AbsListView) target).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 滚动停在底部时加载更多
					if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
							&& view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
						startLoad();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (target != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				topAtDown = !target.canScrollVertically(-1);
				bottomAtDown = !target.canScrollVertically(1);
				break;
			case MotionEvent.ACTION_UP:
				// Positive dy is a downward pull: down at 100 and up at 300 at density 3 gives dy
				// 200 > 150, so refresh starts.
				float dy = ev.getY() - downY;
				if (dy > pullDistance && topAtDown && !target.canScrollVertically(-1)) {
					startRefresh();
				} else if (dy < -pullDistance && bottomAtDown
						&& !target.canScrollVertically(1)) {
					startLoad();
				}
				break;
			default:
				break;
			}
		}
		// 事件照常交给列表，列表自己滚动
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh() {
		// A trigger while either task runs is dropped, not queued.
		if (refreshing || loading) {
			return;
		}
		setRefreshing(true);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void startLoad() {
		if (refreshing || loading) {
			return;
		}
		setLoading(true);
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/**
	 * 只显示或隐藏刷新提示，不调用onRefresh
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		headerView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	/**
	 * 只显示或隐藏加载提示，不调用onLoad
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
		footerView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * 提示条用默认的颜色
	 */
	public void setDefColors() {
		int bg = getResources().getColor(R.color.srf_tip_bg);
		int text = getResources().getColor(R.color.srf_tip_text);
		headerView.setBackgroundColor(bg);
		headerView.setTextColor(text);
		footerView.setBackgroundColor(bg);
		footerView.setTextColor(text);
	}
}
