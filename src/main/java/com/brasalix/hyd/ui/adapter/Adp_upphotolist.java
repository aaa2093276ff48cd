/*
 * Lists photo groups, one row per key of an insertion-ordered map. Each row shows the group's
 * first photo as a local-file thumbnail, the group name and its photo count. Row positions come
 * from a key list copied once in the constructor, so the map's keys must not change afterwards
 * while the adapter is in use, or positions stop matching the map.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.util.LocalUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class Adp_upphotolist extends BaseAdapter
{
	private LinkedHashMap<String,ArrayList<Map<String,String>>> data;
	private LayoutInflater inflater;
	private Activity act;
	private List<String> keys	;

	public Adp_upphotolist(LinkedHashMap<String,ArrayList<Map<String,String>>> data,Activity act){
		this.data = data;
		this.act=act;
		keys =  new ArrayList<String>(data.keySet());
		inflater = LayoutInflater.from(act);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(keys.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated, and its child views cached in a ViewHolder tag, only when the
		// list supplies no view to reuse.
		if(convertView == null){
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.adp_up_photolist, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_adp_up_photolist_icon);
			// The icon is sized to a third of the screen in each direction, minus 10 pixels. For
			// example, a 1080 px wide screen gives 1080/3 - 10 = 350 px.
			viewHolder.icon.getLayoutParams().width=LocalUtil.getScreenWidthPx(act)/3-10;
			viewHolder.icon.getLayoutParams().height=LocalUtil.getScreenHeightPx(act)/3-10;
			viewHolder.checked = (ImageView) convertView
					.findViewById(R.id.iv_adp_upphotolist_checked);
			viewHolder.filename = (TextView)convertView
					.findViewById(R.id.tv_adp_upphotolist_name);
			viewHolder.photosum = (TextView)convertView
					.findViewById(R.id.tv_adp_upphotolist_sum);

			convertView.setTag(viewHolder);
		}else
			viewHolder =(ViewHolder) convertView.getTag();
		String name = keys.get(pos);
		// The count text is the list size followed by the 张 unit; for example, 12 photos give
		// "12张".
		String sum = data.get(name).size()+"张";
		// An empty group sets nothing, so the row keeps whatever image and texts it already had.
		if(data.get(name).size()!=0){
			String iconFile = data.get(name).get(0).get("data");
			String uri = "file://" + iconFile;
			MyImageLoaderHelper.loadImage_file(ImageLoader.getInstance(), viewHolder.icon, uri, R.drawable.load);
			viewHolder.filename.setText(name);
			viewHolder.photosum.setText(sum);
		}
		return convertView;
	}
	private class ViewHolder {
		ImageView  icon;
		TextView filename;
		TextView photosum;
		ImageView  checked;

	}
}
