/*
 * Shows a grid of square photo cells, each width by width pixels, from an array of url strings.
 * Each entry is split on the pipe character. The entry "add|add" becomes an add tile, and any
 * other entry with exactly two parts loads its second part as the image. Views are reused through
 * a holder kept in the view's tag.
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

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import wen.ddsjw.mhd.R;

public class Adp_OneImage extends BaseAdapter{
	
	private String[] urls = new String[0];
	private Activity ct;
	private LayoutInflater inflater;
	private int width;
	
	public Adp_OneImage(String[] u,Activity ct,int wid){
		inflater = LayoutInflater.from(ct);
		this.ct = ct;
		width = wid;
		urls = u;		
	}

	@Override
	public int getCount() { return urls.length;	}

	@Override
	public Object getItem(int pos) { return urls[pos]; }

	@Override
	public long getItemId(int pos) { return pos; }
	
	private class ViewHolder
	{
		ImageView userImage;
		FrameLayout ttyy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) 
	{
		ViewHolder vh;
		if(convertView==null)
		{
			convertView = inflater.inflate(R.layout.adp_oneimg, null);
			
			vh = new ViewHolder();
			vh.userImage = (ImageView)convertView.
					findViewById(R.id.sysimg);
			vh.userImage.setScaleType(ImageView.ScaleType.FIT_XY);
			vh.ttyy = (FrameLayout)convertView.
					findViewById(R.id.ttyy);
		
			// The cell size is fixed once, when the view is created, from the width given to the
			// constructor.
			vh.ttyy.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder)convertView.getTag();
		}

		final String url = urls[position];
		// The pipe sits in a character class because a bare | means regex alternation; "a|b" gives
		// two parts, while an entry with no pipe gives one part and loads nothing.
		final String[] b_m_s = url.split("[|]");
		
		if (url.equals("add|add")) {
			vh.ttyy.setBackgroundResource(R.drawable.defadd);
			// A recycled cell may still show, or still be loading, an earlier photo.
			ImageLoader.getInstance().cancelDisplayTask(vh.userImage);
			vh.userImage.setImageDrawable(null);
		}else {
			// A recycled cell may still carry the add tile's background.
			vh.ttyy.setBackgroundResource(0);
			if (b_m_s.length == 2 ) {
				MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),
						MyImageLoaderHelper.defOption, 
						vh.userImage, 
						b_m_s[1]);
			}
		}
		
		return convertView;
	}

}
