/*
 * Shows a list of image entries in a swipeable pager with a row of tappable dots beneath, one dot
 * per entry. onCreate reads the entries and starting index from the intent, sets up the pager and
 * then builds the dots. Swiping and dot taps both end in setCurDot, which moves the highlight and
 * keeps currentIndex in step with the shown page. imgs and currentIndex are static, so all
 * instances in the process share them and each onCreate overwrites them.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.hyd.ui.adapter.ViewPagerAdapter;
import com.brasalix.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

import wen.ddsjw.mhd.R;

/**
 * 改造成viewpager result界面
 *
 */
public class ImageListActivity extends BaseActivity implements View.OnClickListener
, ViewPager.OnPageChangeListener{


	private ViewPagerAdapter vpAdapter;

	private ViewPager viewPager;

	private ArrayList<View> views;

	private static ArrayList<String> imgs;

	private TextView[] points;

	private static int currentIndex = 0;

	/**
	 * 用来控制是否保存大图
	 */
	public boolean issave = false;

	public ImageListActivity this_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_imgepager);
		
		Intent i = getIntent();
		currentIndex=i.getIntExtra("index", 0);
		this_=this;
		imgs = (ArrayList<String>)i.getSerializableExtra("imgs");
		// Without the imgs extra the activity closes at once and builds nothing.
		if(imgs==null){
			this.finish();
		}else{
			initView(imgs);
			initData();
		}
	}

	private void initView(ArrayList<String> list) {
		views = new ArrayList<View>();
		viewPager=(ViewPager)findViewById(R.id.viewpager);
		vpAdapter = new ViewPagerAdapter(list);
	}

	private void initData() {
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// The page listener is already attached, so the pager may report this selection. If it
		// does, setCurDot returns at its equality guard because the index equals currentIndex, and
		// points is not touched before initPoint creates it.
		setCurView(currentIndex);
		//初始化点
		initPoint();
	}

	private void initPoint() {
		LinearLayout linearLayout=(LinearLayout) findViewById(R.id.ll);
		/**
		 * 点及点的容器列表
		 */
		points = new TextView[imgs.size()];
		for (int i = 0; i < imgs.size(); i++) {
			points[i] = new TextView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(15, 15);
			lp.leftMargin=10;
			points[i].setLayoutParams(lp);
			linearLayout.addView(points[i]);
			/**
			 * 默认都设为灰色
			 */
			points[i].setBackgroundResource(R.drawable.tp_01);
			//设置setEnabled属性
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			//设置位置tag，方便取出与当前位置对应
			points[i].setTag(i);
		}
		/**
		 * 设置当前默认的位置
		 */
		points[currentIndex].setBackgroundResource(R.drawable.tp_02);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
	}

	@Override
	public void onClick(View v) {
		// Each dot's tag is its index. Moving the pager can already reach setCurDot through
		// onPageSelected; the second call then returns because currentIndex already matches.
		int position=(Integer)v.getTag();
		setCurView(position);
		setCurDot(position);

	}

	/**
	 * 设置当前页面的位置
	 */
	private void setCurView(int position)
	{
		if (position < 0 || position >= imgs.size()) {
			return;
		}
		viewPager.setCurrentItem(position);
	}
	/**
	 * 设置当前的小点的位置
	 */
	private void setCurDot(int positon)
	{
		// Example: the highlight is on dot 0 and page 2 is selected, so dot 2 gets tp_02, dot 0
		// gets tp_01 and currentIndex becomes 2. Selecting the page already current changes
		// nothing.
		if (positon < 0 || positon > imgs.size() - 1 || currentIndex == positon) {
			return;
		}
		points[positon].setBackgroundResource(R.drawable.tp_02);
		points[currentIndex].setBackgroundResource(R.drawable.tp_01);
		currentIndex = positon;
	}



	public void click_back(View v){
		this.finish();
	}

	public void saveCurrentImage(){
		if(issave){
			// An entry that splits on '|' into exactly two parts is read from the large-image
			// cache, and any other entry from the medium one. In both cases the file name is what
			// follows the last '/' of the first part, so a/b/p.jpg|x copies p.jpg from
			// hyd/imgcache_b into xc. IO failures are only printed.
			String[] bs=imgs.get(currentIndex).split("[|]");
			FileUtils fu=new FileUtils();
			if(bs.length==2){
				//大图
				String fn=bs[0].substring(bs[0].lastIndexOf("/")+1);
				//创建/XC文件
				try {
					fu.createFileInSDCard("xc", fn);
					fu.write2SD("xc", fn, fu.readFromSD("hyd/imgcache_b", fn));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				//小图
				String fn=bs[0].substring(bs[0].lastIndexOf("/")+1);
				try {
					fu.createFileInSDCard("xc", fn);
					fu.write2SD("xc", fn, fu.readFromSD("hyd/imgcache_m", fn));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
