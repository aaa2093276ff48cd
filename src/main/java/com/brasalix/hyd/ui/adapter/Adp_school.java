/*
 * Single-choice school list. setData copies the rows into the adapter's own list, clears the
 * selection and refreshes. setSelectItem highlights one position, and getselectData returns that
 * row or null. Because the rows are copied, later changes to the caller's list do not show until
 * setData is called again.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 学校单选列表(与 Adp_NightClub 同样的用法)。行的键: gno 学校号, gna 学校名。
 * selectIndex 的一行高亮，初始为 -1 即没有选中。
 */
public class Adp_school extends BaseAdapter {

	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private Activity ct;
	private int selectIndex = -1;

	public Adp_school(Activity ct) {
		this.ct = ct;
	}

	/**
	 * 复制行并刷新；null 被忽略
	 */
	public void setData(ArrayList<HashMap<String, String>> da) {
		if (da != null) {
			data.clear();
			data.addAll(da);
			// The old index would point at a different school in the new list, so the selection
			// starts over.
			selectIndex = -1;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			v = LayoutInflater.from(ct).inflate(R.layout.adp_school, null);
		}
		TextView name = (TextView) v.findViewById(R.id.ly_na_text);
		name.setText(data.get(position).get("gna"));
		// Recycled rows are reset to transparent, so only the selected position stays highlighted.
		v.setBackgroundResource(position == selectIndex ? R.color.select_item_bg : android.R.color.transparent);
		return v;
	}

	public void setSelectItem(int di) {
		// Not range checked here; an index outside the list highlights nothing, and getselectData
		// returns null for it.
		selectIndex = di;
		notifyDataSetChanged();
	}

	/**
	 * 没有选中时返回 null，否则返回选中的一行
	 */
	public HashMap<String, String> getselectData() {
		if (selectIndex < 0 || selectIndex >= data.size()) {
			return null;
		}
		return data.get(selectIndex);
	}
}
