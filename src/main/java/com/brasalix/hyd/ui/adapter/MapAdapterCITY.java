/*
 * Lists the cities of one province from the shared location data and highlights a single selected
 * row. The constructor reads the stored "gco" code from the shared circle property map, converts
 * it to a province number and loads that province's cities. setCurrent switches to another
 * province, and setChoose selects a row and writes the chosen city back into the shared map.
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
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class MapAdapterCITY extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<String> keys;
	private HashMap<String, String> cityMap;
	private TextView tv;
	private int color1, color2, sel_bg, unsel_bg;
	private String current;
	private int select = 0;
	/**
	 * A shared map held by HiydApplication; savePropertyOfDistrict fetches it again before
	 * writing.
	 */
	private HashMap<String, String> proData = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();

	public MapAdapterCITY(Activity act) {
		current = proData.get("gco");
		LogUtil.loge(getClass().getName(), "gco="+current);
		current = HiydApplication.manageLocateData.getProvinceNum(current);
		LogUtil.loge(getClass().getName(), "gcocurrent="+current);
		activity = act;
		inflater = LayoutInflater.from(activity);
		cityMap = HiydApplication.manageLocateData.getCity(current);
		// Snapshot of key order: list position i stands for keys.get(i). The order is whatever the
		// map from getCity iterates in.
		keys = new ArrayList<String>(cityMap.keySet());
		colorSet();
	}

	public void setCurrent(String curr) {
		// A new province selects its first row again but writes nothing to the shared map.
		select = 0;
		cityMap = HiydApplication.manageLocateData.getCity(curr);
		keys = new ArrayList<String>(cityMap.keySet());
		notifyDataSetChanged();
	}

	public void setChoose(int id) {
		select = id;
		// From here on, current holds a city key rather than a province number.
		current = keys.get(select);
		savePropertyOfDistrict();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cityMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the display name, not the key.
		return cityMap.get(keys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, and tv ends up pointing at the text of the row last
		// built.
		convertView = inflater.inflate(R.layout.adp_setarea, null);
		tv = (TextView) convertView.findViewById(R.id.text1);
		String cityName = cityMap.get(keys.get(position));
		setTextViewSize(convertView);
		tv.setText(cityName);
		
		// The selection is matched by position, not by key.
		if (select == position) {
			tv.setBackgroundResource(sel_bg);
			tv.setTextColor(activity.getResources().getColor(color1));
		} else {
			tv.setBackgroundResource(unsel_bg);
			tv.setTextColor(activity.getResources().getColor(color2));
		}
		return convertView;
	}
	
	private void setTextViewSize(View convertView) {
		// Keeps the text view's LinearLayout params and sets the row to fill its parent in both
		// directions.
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
	
	/**
	 * Stores the city name under "cityName" and the city key under "gno", "gco" and "h". A later
	 * adapter therefore passes that key through getProvinceNum.
	 */
	private void savePropertyOfDistrict() {
		proData = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
		String city = cityMap.get(keys.get(select));
		proData.put("cityName", city);
		proData.put("gno", current);
		proData.put("gco", current);
		proData.put("h", current);
	}
}
