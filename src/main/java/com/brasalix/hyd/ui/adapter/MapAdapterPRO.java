/*
 * Lists provinces for selection, after two fixed grouping entries, and highlights the row whose
 * key equals current. The constructor copies the shared province map, builds provinceMap with the
 * fixed keys first, and takes current from the stored "gco" code through getProvinceNum.
 * setCurrent picks a row by position, stores its name as "provinceName" in the shared property
 * map, redraws and returns the key.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.CirclePropertyPartVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class MapAdapterPRO extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private LinkedHashMap<String, String> province;
	private List<String> keys;
	private String current;
	private LinkedHashMap<String, String> provinceMap;
	private TextView tv;
	private int color1, color2, sel_bg, unsel_bg;
	private CirclePropertyPartVar circle = HiydApplication.circlePropertyPartVar;

	@SuppressWarnings("unchecked")
	public MapAdapterPRO(Activity act) {
		activity = act;
		inflater = LayoutInflater.from(activity);

		// Cloning lets the two entries below be added without changing the shared province map.
		province = (LinkedHashMap<String, String>) HiydApplication.manageLocateData.getProvince().clone();
		provinceMap = new LinkedHashMap();
		// LinkedHashMap keeps insertion order, so "00137" and "00138" stay at positions 0 and 1,
		// ahead of every province.
		provinceMap.put("00137", "按大区划分");
		provinceMap.put("00138", "按省份划分");
		provinceMap.putAll(province);
		// Snapshot used to turn list positions into keys.
		keys = new ArrayList<String>(provinceMap.keySet());
		String gco = circle.getCirclePropertyDataSource().get("gco");
		current = HiydApplication.manageLocateData.getProvinceNum(gco);
		LogUtil.logw(getClass().getName(), "getView current=" + current + "||gco=" + gco);
		colorSet();
	}

	public String setCurrent(int id) {
		// id is a list position; for example, id 0 selects "00137". Only "provinceName" is
		// written, and "gco" is left as it was.
		current = keys.get(id);
		String province = provinceMap.get(current);
		HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource().put("provinceName", province);
		notifyDataSetChanged();
		return current;
	}

	@Override
	public int getCount() {
		return provinceMap.size();
	}

	@Override
	public Object getItem(int position) {
		return provinceMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and tv points at the row last built.
		convertView = inflater.inflate(R.layout.adp_setarea, null);
		tv = (TextView) convertView.findViewById(R.id.text1);
		setTextViewSize(convertView);
		tv.setText(provinceMap.get(keys.get(position)));
		
		// Selection is by key, so current must not be null. It comes from getProvinceNum or from
		// setCurrent.
		if (current.equals(keys.get(position))) {
			tv.setBackgroundResource(sel_bg);
			tv.setTextColor(activity.getResources().getColor(color1));
		} else {
			tv.setBackgroundResource(unsel_bg);
			tv.setTextColor(activity.getResources().getColor(color2));
		}
		return convertView;
	}

	/**
	 * Keeps the text view's params and sets the row to fill its parent.
	 */
	private void setTextViewSize(View convertView) {
		android.widget.LinearLayout.LayoutParams tp = (LinearLayout.LayoutParams) tv.getLayoutParams();
		AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		convertView.setLayoutParams(p);
		tv.setLayoutParams(tp);
	}

	private void colorSet() {
		color1 = R.color.white;
		color2 = R.color.black;
		sel_bg = R.drawable.adp_xy;
		unsel_bg = R.drawable.dhbj_jb;
	}
}
