/*
 * Shows asset images as ViewPager pages in a grid of n per page, and n also picks the page type:
 * 18 a large grid, 26 a small grid with delete and send buttons, 10 a gift grid with a value label
 * under each image. The constructor prefixes each name with path and calls init. init counts pages
 * and inflates one layout per page. For each page, holdView moves the shared currentPosition
 * cursor through paths, loading each bitmap and tagging its view. Taps reach the static
 * inputListener4 through imgClick, txtClick and the delete touch listener.
 */
package com.brasalix.hyd.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.ui.activity.frament.InputListener4;
import com.brasalix.hyd.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import wen.ddsjw.mhd.R;

public class InputPagerAdapter extends PagerAdapter{
	/**
	 * Overall index of the next path holdView will place. It rises once per image placed and keeps
	 * its value between init calls when isClear is false.
	 */
	private int currentPosition = 0;
	/**
	 * Number of pages, which is paths.size() divided by n and rounded up in init.
	 */
	private int count;
	/**
	 * Images per page. It selects the layout, the click branch and the gift extras, and init
	 * inflates a layout only for 10, 18 or 26.
	 */
	private int n = 0;
	ArrayList<String> paths = new ArrayList<String>();
	ArrayList<View> views = new ArrayList<View>();

	private String path;
	private Context context;
	/**
	 * Shared by every instance because it is static. imgClick and txtClick do nothing while it is
	 * null.
	 */
	public static InputListener4 inputListener4 ;
	
	/**
	 * Holds only the slots of the page most recently built, since holdView replaces it for each
	 * page.
	 */
	ImageView[] imageViews;
	ImageView imageDelete;
	ImageView imageSend;
	/**
	 * Indicator views of the page just built. init reads textViews[i] right after holdView for
	 * page i.
	 */
	TextView[] textViews;
	View.OnClickListener imgClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (inputListener4 != null) {
				// The send button shares imgClick with the image slots in mode 26, so it is
				// matched by id before the n branches.
				if(imageSend != null && v.getId() == imageSend.getId()){
					inputListener4.imgSend();
				}else if(n == 10){
					// The tag is the overall path index, so one number selects both image and
					// value. For example, tag 12 sends paths.get(12) and giftValues[12] as a
					// string.
					if (v.getTag() != null) {
						int i = (Integer) v.getTag();
						int k = giftValues[i];
						inputListener4.imgGiftClick(paths.get(i),k+"");
					}else{
						Toast.makeText(context, "得不到图片路径", Toast.LENGTH_SHORT).show();
					}
				}else if (n == 18) {
					// Only views tagged by holdView carry this listener, so the tag is always an
					// Integer here.
					int i = (Integer) v.getTag();
					inputListener4.imgBigClick(paths.get(i));
				}else if (n == 26) {
					int i = (Integer) v.getTag();
					inputListener4.imgSmallClick(paths.get(i));
				}
			}
		}
	};
	View.OnClickListener txtClick = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
		// holdView stores the indicator index as a string ("0", "1", ...), so it is parsed back
		// into a page position.
		int position = Integer.parseInt(v.getTag().toString());
		
			if (inputListener4 != null) {
				inputListener4.txtClick(position);
			}
		}
	};
	/**
	 * 图片控件id
	 */
	int[] imagesIds = { R.id.img_face1,R.id.img_face2, R.id.img_face3,
			R.id.img_face4, R.id.img_face5, R.id.img_face6, R.id.img_face7,
			R.id.img_face8, R.id.img_face9, R.id.img_face10, R.id.img_face11,
			R.id.img_face12, R.id.img_face13, R.id.img_face14,
			R.id.img_face15, R.id.img_face16, R.id.img_face17,
			R.id.img_face18,R.id.img_face19,R.id.img_face20,
			R.id.img_face21,R.id.img_face22,R.id.img_face23,
			R.id.img_face24,R.id.img_face25,R.id.img_face26,
			R.id.img_face27,R.id.img_face28};
	/**
	 * 20个位按钮
	 */
	int[] textViewIds = { R.id.txt_1,R.id.txt_2, R.id.txt_3,
			R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7,
			R.id.txt_8, R.id.txt_9, R.id.txt_10, R.id.txt_11,
			R.id.txt_12, R.id.txt_13, R.id.txt_14,
			R.id.txt_15, R.id.txt_16, R.id.txt_17,
			R.id.txt_18,R.id.txt_19,R.id.txt_20 };
	
	/**
	 * Gift containers for mode 10, chosen by currentPosition % n like the image slots.
	 */
	int[] linearLayoutIds = {R.id.ll_gift_1,R.id.ll_gift_2,R.id.ll_gift_3,R.id.ll_gift_4,R.id.ll_gift_5
				,R.id.ll_gift_6,R.id.ll_gift_7,R.id.ll_gift_8,R.id.ll_gift_9,R.id.ll_gift_10};
	
	/**
	 * Value labels for mode 10, indexed the same way as linearLayoutIds.
	 */
	int[] textValuesIds = {R.id.txt_values1,R.id.txt_values2,R.id.txt_values3,R.id.txt_values4,R.id.txt_values5
			,R.id.txt_values6,R.id.txt_values7,R.id.txt_values8,R.id.txt_values9,R.id.txt_values10 };
	
	
	LinearLayout[] linearLayouts;
	TextView[] textValues;
	
	/**
	 * Read in init for mode 10 and indexed by overall path index, so it needs at least as many
	 * entries as paths.
	 */
	int[] giftValues;

	/**
	 * @param path_name
	 *            路径
	 * @param n
	 *            每个界面的显示的图片个数;用于区别不同的适配器
	 * @param path
	 *            图片路径前缀
	 */
	public InputPagerAdapter(Context context, String path_name[],boolean isClear,int n,String path) {
		// context, n and path must be set before add2Paths runs: it prefixes names with path, and
		// init divides by n and inflates with context.
		this.context = context;
		this.n = n;
		this.path = path;
		add2Paths(path_name,isClear);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// A view may have only one parent, so the page is detached from any previous one before
		// container.addView.
		ViewGroup vp =(ViewGroup)views.get(position).getParent();
		if(vp!=null){
			vp.removeAllViews();
		}
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only pages that are still attached.
		if(views.get(position).getParent() !=null){
			container.removeView(views.get(position));
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	
	/**
	 * Adds src unchanged, without the path prefix that the array overload applies.
	 */
	public void add2Paths(String src, boolean isClear,int n) {
		if (isClear) {
			paths.clear();
		}
		paths.add(src);
		init(isClear);
	}
	
	/**
	 * For example, path "face" and name "a.png" give "face/a.png", which getAssetImage later
	 * opens.
	 */
	public void add2Paths(String src[], boolean isClear) {
		if (isClear) {
			paths.clear();
		}
		for(int i =0 ;i<src.length;i++){
			paths.add(path+"/"+src[i]);
		}
		init(isClear);
	}
	
	public void add2Paths(List<String> src, boolean isClear) {
		if (isClear) {
			paths.clear();
		}
		paths.addAll(src);
		init(isClear);
	}
	
	@SuppressLint("NewApi")
	public void init(boolean isClear){
		// Ceiling division: 45 paths with n = 18 give 2 full pages plus a remainder of 9, so count
		// is 3.
		count = paths.size()/(n);
		if (paths.size() % n > 0) {
			count++;
		}
		
		// With isClear false, the existing pages stay and new pages are appended after them.
		if(isClear){
			views.clear();
			currentPosition = 0;
		}
		if(n == 10){
			giftValues = context.getResources().getIntArray(
							R.array.gift_values);	//获取价值数组
			LogUtil.logw(getClass().getName(), "giftValues="+giftValues);
		}
		// currentPosition restarts at 0 only with the views cleared. Each holdView call goes on
		// from where the last one stopped, so page i shows the next n paths.
		for (int i = 0; i < count; i++) {
				View view = null;
				// Any n other than 18, 26 or 10 leaves view null.
				if (n == 18) {
				view = LayoutInflater.from(context).inflate(R.layout.edit_grid_item_big_3_6, null);
				} else if (n == 26) {
				view = LayoutInflater.from(context).inflate(R.layout.edit_grid_item_little_4_7, null);
				} else if (n == 10) {
				view = LayoutInflater.from(context).inflate(R.layout.edit_grid_item_gift_2_5, null);
				}
				
				holdView(view);
				
				// holdView gave every indicator the tp_011 background, so only this page's own
				// index gets tp_02. On page 1 of 3, indicator 1 is highlighted and 0 and 2 are
				// not.
				textViews[i].setBackground(context.getResources().getDrawable(R.drawable.tp_02));
				
				views.add(view);
		}
	}

	@SuppressLint("NewApi")
	public void holdView(View v){
		// New slot arrays are made for every page.
		imageViews = new ImageView[n];
		
		if(n == 10){
			linearLayouts = new LinearLayout[n];
			textValues = new TextView[n];
		}
		
		for(int i=0;i<n;i++){
			// Every full page advances the cursor by n, so each page starts at slot 0. With 45
			// paths and n = 18, the third page fills slots 0 to 8.
			imageViews[i] = (ImageView)v.findViewById(imagesIds[(currentPosition )%n]);

			// Slots past the last path get no image, listener or tag.
			if(currentPosition < paths.size()){
				if(n == 10){
					// In gift mode, only filled slots have their container made visible.
					linearLayouts[i] = (LinearLayout)v.findViewById(linearLayoutIds[(currentPosition )%n]);
					textValues[i] = (TextView)v.findViewById(textValuesIds[(currentPosition )%n]);
					
					if (linearLayouts[i] != null) {
						linearLayouts[i].setVisibility(View.VISIBLE);
					}
					textValues[i].setText("价值" + giftValues[currentPosition] + "分");
				}
				
				
			// The bitmap is decoded from assets on the calling thread while the page is built.
			imageViews[i].setImageBitmap(getAssetImage(paths.get(currentPosition)));	//给imageView设置图片
			imageViews[i].setOnClickListener(imgClick);
			// The tag is the index over all paths, not the slot on the page. imgClick uses it for
			// paths and giftValues.
			imageViews[i].setTag(currentPosition);	//设置点击事件的参数
			currentPosition ++;
			}
		}
		// Mode 26 uses the two ids after the 26 image slots: imagesIds[26] for delete and
		// imagesIds[27] for send.
		if(n==26){
			imageDelete = (ImageView)v.findViewById(imagesIds[n]);
			imageDelete.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Each press and each move event sleeps 80 ms, and every move event calls
					// imgDelete. Holding and dragging therefore keeps deleting. Returning false
					// leaves the touch unconsumed.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						try {
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}else if(event.getAction() == MotionEvent.ACTION_MOVE){
						try {
							Thread.sleep(80);
							inputListener4.imgDelete();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					return false;
				}
			});
			// Shares imgClick, which finds this button by id.
			imageSend = (ImageView)v.findViewById(imagesIds[n+1]);
			imageSend.setOnClickListener(imgClick);
		}
		// One indicator per page, taken from textViewIds, which holds 20 ids. Each tag is the page
		// index as a string.
		textViews = new TextView[count];
		for(int i=0;i<count;i++){
			textViews[i] = (TextView)v.findViewById(textViewIds[i]);
			textViews[i].setVisibility(View.VISIBLE);
			textViews[i].setOnClickListener(txtClick);
			textViews[i].setTag(i+"");
			textViews[i].setBackground(context.getResources().getDrawable(R.drawable.tp_011));
		}
	}
	
	/**
	 * If open fails, the stack trace is printed and decodeStream receives a null stream.
	 */
	public Bitmap getAssetImage(String imagePath) {
		InputStream is = null;
		try {
			is = context.getAssets().open(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeStream(is);
	}
	
	/**
	 * Affects only later add2Paths(String[]) calls; paths already added keep their old prefix.
	 */
	public void setPath(String path){
		this.path = path;
	}
}
