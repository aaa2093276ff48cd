/*
 * Image pager that creates one full-size ImageView per address in instantiateItem and removes it
 * again in destroyItem. The view itself is the page key, so isViewFromObject compares identity.
 */
package com.brasalix.hyd.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 大图浏览: 每个地址一页图片。"大图|小图" 形式的地址显示大图, 其他地址原样加载
 */
public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<String> imgs;

	public ViewPagerAdapter(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(container.getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The regex matches a literal bar: a|b gives a, and an address without a bar comes back
		// whole as element 0.
		String[] b_m = imgs.get(position).split("[|]");
		MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),
				MyImageLoaderHelper.defOption, iv, b_m[0]);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes exactly the view that instantiateItem returned for that page.
		container.removeView((View) object);
	}
}
