/*
 * Inflates tab views for a tab strip using the context given at construction. Each call to
 * getDiscoverTabView returns a new view with its text set to title.
 */
package com.brasalix.hyd.ui.slefdefined;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import wen.ddsjw.mhd.R;

/**
 * 标签条上一个标签的视图
 */
public class MyTabItem {
	private Context context;

	public MyTabItem(Context context) {
		this.context = context;
	}

	/**
	 * 发现页的标签: 显示标题, 选中时背景变色
	 */
	public View getDiscoverTabView(String title) {
		View view = LayoutInflater.from(context).inflate(R.layout.discover_tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.discover_tab_text);
		tv.setText(title);
		return view;
	}
}
