/*
 * Shows the values of a string-to-string map as a single-selection list. The keys are copied into
 * a list at construction, and that list defines the row order and positions. The row at index sel
 * is drawn with sel_bg and color1, and every other row with unsel_bg and color2. selecte moves the
 * highlight and redraws the list. The color setters take color resource ids, because getView
 * resolves them through getColor.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class MapAdapter extends BaseAdapter {
	Map<String, String> data;
	List<String> keys;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first row is highlighted until selecte is called.
	 */
	private int sel = 0;
	Context ct;
	private int color1, color2, sel_bg, unsel_bg;

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public void setSel_bg(int sel_bg) {
		this.sel_bg = sel_bg;
	}

	public void setUnsel_bg(int unsel_bg) {
		this.unsel_bg = unsel_bg;
	}

	public MapAdapter(Map<String, String> data, Context ct) {
		super();
		// Keys are copied once in the map's keySet order; a key added to the map later gets no
		// row, while values are still read live from the map.
		keys = new ArrayList<String>(data.keySet());
		this.data = data;
		this.ct = ct;
		inflater = LayoutInflater.from(ct);
		color1 = R.color.white;
		color2 = R.color.black;
		sel_bg = R.drawable.adp_xy;
		unsel_bg = R.drawable.dhbj_jb;
	}

	public int getIndex(String key) {
		// A key that is not in the map maps to 0, the same index as the first row.
		return data.containsKey(key)?keys.indexOf(key):0;
	}

	public int getSelIndex() {
		return sel;
	}
	public int getCount() {
		return keys.size();
	}
	public List<String> getKeys() {
		return keys;
	}
	public String getKey(int pos) {
		return keys.get(pos);
	}
	public String getValue(int pos) {
		return data.get(keys.get(pos));
	}
	public Object getItem(int position) {
		return data.get(keys.get(position));
	}
	public long getItemId(int position) {
		return position;
	}

	public void selecte(int selected) {
		sel = selected;
		// Redrawing re-runs getView for the visible rows, so the highlight moves to the new index.
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_setarea, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text1);
		if (sel == position) {
			text.setBackgroundResource(sel_bg);
			text.setTextColor(ct.getResources().getColor(color1));
		} else {
			text.setBackgroundResource(unsel_bg);
			text.setTextColor(ct.getResources().getColor(color2));
		}
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) text
				.getLayoutParams();
		// Every row gets full width and a fixed height of 90 pixels, replacing whatever height the
		// layout declared.
		AbsListView.LayoutParams scParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 90);
		convertView.setLayoutParams(scParams);
		text.setLayoutParams(mParams);

		text.setText(data.get(keys.get(position)));
		return convertView;
	}

	/**
	 * Returns the selected key, not its display value, or null when the map is empty.
	 */
	public String getselectData() {
		return sel>=0&&keys.size()>0?keys.get(sel):null;
	}
}
