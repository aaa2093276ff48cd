/*
 * Per-row cache of child views, kept in the row view's tag and shared by the adapters' getView
 * methods.
 */
package com.brasalix.hyd.ui.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的子控件缓存: 第一次按id查找后放在行视图的tag里，行视图复用时不再查找
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The tag must hold nothing else, because any other object there fails this cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
