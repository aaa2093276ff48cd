/*
 * Stand-in for the PLA staggered-grid library (com.huewu.pla.lib, no jar served): a two-column
 * waterfall list. Every item is built once and put under the currently shortest column, inside
 * a ScrollView; the adapter's changes rebuild the columns.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	/**
	 * The column count is fixed at two here. The library reads it from the plaColumnNumber layout
	 * attribute.
	 */
	private static final int COLUMNS = 2;

	private ScrollView mScroll;
	private LinearLayout[] mColumns = new LinearLayout[COLUMNS];
	private int[] mHeights = new int[COLUMNS];
	private ArrayList<View> mItems = new ArrayList<View>();
	private ListAdapter mAdapter;
	private Drawable mSelector;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public MultiColumnListView(Context context) {
		super(context);
		init(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroll = new ScrollView(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMNS; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mScroll.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 按下时盖在项上的图 */
	public void setSelector(Drawable sel) {
		mSelector = sel;
		fill();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fill();
	}

	/** 滚到第 position 项(boundPosition 不用) */
	public void smoothScrollToPosition(int position, int boundPosition) {
		if (position >= 0 && position < mItems.size()) {
			View item = mItems.get(position);
			mScroll.smoothScrollTo(0, item.getTop());
		}
	}

	private void fill() {
		for (int i = 0; i < COLUMNS; i++) {
			mColumns[i].removeAllViews();
			mHeights[i] = 0;
		}
		mItems.clear();
		if (mAdapter == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int colWidth = width / COLUMNS;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			FrameLayout item = new FrameLayout(getContext());
			// convertView is always null, so adapters never get a recycled view. The library's
			// list reuses scrapped item views.
			final View v = mAdapter.getView(i, null, item);
			item.addView(v);
			if (mSelector != null && mSelector.getConstantState() != null) {
				// 和列表一样，只在按下时显示
				StateListDrawable pressed = new StateListDrawable();
				pressed.addState(new int[] { android.R.attr.state_pressed },
						mSelector.getConstantState().newDrawable());
				item.setForeground(pressed);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			item.measure(MeasureSpec.makeMeasureSpec(colWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// 放进当前最短的一列
			int col = 0;
			for (int c = 1; c < COLUMNS; c++) {
				if (mHeights[c] < mHeights[col]) {
					col = c;
				}
			}
			mColumns[col].addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 量不出高度时按1算，各列轮流放
			mHeights[col] += Math.max(1, item.getMeasuredHeight());
			mItems.add(item);
		}
	}
}
