/*
 * Works like a square photo grid, but each cell is a progress bar wrapping the image, and a
 * callback lets the caller drive that progress. On every bind, after the image or add tile is set,
 * a registered ProcessbarSetter receives the cell's url string and its SquareProgressBar. The url
 * array can grow one entry at a time through addUrl or be replaced by setData, and both redraw.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brasalix.hyd.ui.slefdefined.SquareProgressBar;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import wen.ddsjw.mhd.R;

public class Adp_OneImage_process extends BaseAdapter{
	
	public interface ProcessbarSetter
	{
		void setProcessbar(String url,SquareProgressBar sp);
	}
	
	private String[] urls = new String[0];
	private Activity ct;
	private LayoutInflater inflater;
	private int width;
	private ProcessbarSetter ps;
	
	public Adp_OneImage_process(String[] u,Activity ct,int wid){
		inflater = LayoutInflater.from(ct);
		this.ct = ct;
		width = wid;
		urls = u;		
	}
	
	public void setProcter(ProcessbarSetter setter){
		this.ps = setter;
	}

	@Override
	public int getCount() { return urls.length;	}

	@Override
	public Object getItem(int pos) {
		// Positions out of range return null instead of throwing.
		if(pos > -1 && pos < urls.length)
			return urls[pos]; 
		else
			return null;
	}

	@Override
	public long getItemId(int pos) { return pos; }
	
	private class ViewHolder
	{
		SquareProgressBar userImage;
		FrameLayout ttyy;
	}
	
	/**
	 * Copies into an array one longer and appends at the end; e.g. with 3 urls the new one lands
	 * at index 3 and 4 is returned.
	 */
	public int addUrl(String url){
		String[] us = new String[urls.length+1];
		System.arraycopy(urls, 0, us, 0, urls.length);
		us[us.length-1]=url;
		urls = us;
		notifyDataSetChanged();
		return us.length;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) 
	{
		ViewHolder vh;
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.adp_oneimg_process, null);
			
			vh = new ViewHolder();
			
			vh.userImage = (SquareProgressBar)convertView.
					findViewById(R.id.sysimg);
			// The text size is a third of the cell side, e.g. 30 for a 90 pixel cell.
			vh.userImage.setTextSize(width/3);
			vh.userImage.setWidth(3);
			vh.userImage.setClearOnHundred(true);
			vh.userImage.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
			vh.ttyy = (FrameLayout)convertView.
					findViewById(R.id.ttyy);
		
			vh.ttyy.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			convertView.setTag(vh);
		}else{ vh = (ViewHolder)convertView.getTag(); }

		final String url = urls[position];
		// Split on a literal pipe: "add|add" is the add tile, and any other entry needs exactly
		// two parts to load the second.
		final String[] b_m_s = url.split("[|]");
		
		if (url.equals("add|add")) {
			vh.ttyy.setBackgroundResource(R.drawable.defadd);
			// A recycled cell may still show, or still be loading, an earlier photo.
			ImageLoader.getInstance().cancelDisplayTask(vh.userImage.getImageView());
			vh.userImage.getImageView().setImageDrawable(null);
		}else {
			// A recycled cell may still carry the add tile's background.
			vh.ttyy.setBackgroundResource(0);
			if (b_m_s.length == 2 ) {
				MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),
						MyImageLoaderHelper.defOption, 
						vh.userImage.getImageView(), 
						b_m_s[1]);
			}
		}
		
		// Runs after the image is set on every bind, so the caller can update a recycled bar for
		// its new url.
		if(ps!=null)
			ps.setProcessbar(url,vh.userImage);
		
		return convertView;
	}

	public void setData(String[] group) {
		this.urls = group;
		notifyDataSetChanged();
	}

}
