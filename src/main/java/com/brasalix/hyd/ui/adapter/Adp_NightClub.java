/*
 * Lists venues with an image, name, intro and distance, and keeps exactly one selected index shown
 * as a checked box. setData copies the rows in and resets the selection to the first row. Checkbox
 * clicks and setSelectItem move the index and redraw, and getselectData returns the row at that
 * index, or null when there are no rows.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.util.LocateUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class Adp_NightClub extends BaseAdapter{
	
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private Context ct;
	/**
	 * Defaults to 0, so the first row is checked until another is chosen.
	 */
	private int selectIndex;
	
	public Adp_NightClub(Context ct){this.ct = ct;}
	@Override
	public int getCount() { return data.size(); }
	
	public void setData(ArrayList<HashMap<String, String>> da) 
	{ 
		// A null list is ignored, leaving the rows and the selection unchanged.
		if(da!=null)
		{
			data.clear();
			data.addAll(da);
			selectIndex = 0;
			notifyDataSetChanged();
		}
		
	}

	@Override
	public Object getItem(int arg0) { return data.get(arg0); }

	@Override
	public long getItemId(int arg0) { return arg0; }

	@Override
	public View getView(final int position, View v, ViewGroup arg2) 
	{
		if(v==null)
			v = LayoutInflater.from(ct).inflate(R.layout.adp_nightclub, null);
		
		Map<String,String> row = data.get(position);
		
		TextView nameTv = (TextView)v.findViewById(R.id.ly_na_text);
		TextView introTv = (TextView)v.findViewById(R.id.ly_nr);
		TextView distanceTv = (TextView)v.findViewById(R.id.jl);
		ImageView img = (ImageView)v.findViewById(R.id.ly_tx);
		
		String url = row.get("p1");		
		MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), img, url, 
				R.drawable.erroimg);
		
		CheckBox cc = (CheckBox)v.findViewById(R.id.check);
		cc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				selectIndex = position;
				notifyDataSetChanged();
			}
		});
		// Keeps the checkbox from taking focus, which in a list row would stop the row from
		// receiving item clicks.
		cc.setFocusable(false);
		
		// Set on every bind, so a recycled row does not keep its old check state.
		boolean isChecked = position==selectIndex?true:false;
		cc.setChecked(isChecked);
		
		nameTv.setText(row.get("p2"));
		introTv.setText(row.get("p5"));
		
		// The stored position defaults to "0". The row's latitude is "p4" and its longitude "p3".
		// The distance is divided by 1000 and shown with two decimals plus km, e.g. 2500 gives
		// 2.50km; text that fails to parse shows the unknown string.
		String nowlat = Setting.getString(ct, "lat", "0");
		String nowlon = Setting.getString(ct, "lon", "0");
		String lat = row.get("p4");
		String lon = row.get("p3");
		
		if(nowlat!=null && lat!=null && nowlon!=null && lon!=null)
		{
			double jl;
			try {
				jl = LocateUtil.getDistatce(Double.valueOf(nowlat), Double.valueOf(lat), Double.valueOf(nowlon),Double.valueOf(lon));
				jl = jl / 1000;
				DecimalFormat df = new DecimalFormat("0.00");
				distanceTv.setText(df.format(jl)+"km");
			} catch (Exception e) {
				distanceTv.setText(ct.getResources().getString(R.string.unknow));
			}
			
		}
		
		return v;
	}
	
	public void setSelectItem(int di){ selectIndex = di; notifyDataSetChanged(); }
	public HashMap<String, String> getselectData()
	{
		if(data==null || data.isEmpty())
			return null;
		
		return data.get(selectIndex);
	}

}
