/*
 * Stand-in for the PLA staggered-grid library (com.huewu.pla.lib, no jar served): the adapter view
 * base with the item-click listener. Item clicks pass the adapter's item id, as AdapterView does.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public abstract class PLA_AdapterView<T extends Adapter> extends FrameLayout {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	/** 点击第 position 项: 交给监听者，id 为适配器的 getItemId(position) */
	public boolean performItemClick(View view, int position, long id) {
		// Only the listener is called. AdapterView's performItemClick also plays the click sound.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}
}
