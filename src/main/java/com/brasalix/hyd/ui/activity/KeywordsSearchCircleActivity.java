/*
 * Lists the circles found by a keyword search and opens the chat of the chosen circle. onCreate
 * takes the result maps and the keyword from the intent extras. dealArrayList turns them into
 * copies that carry province, city and display name, and drops circle types it does not know. A
 * tap writes the group's data into the application-wide circle property map and starts its
 * loading, then switches the circle fragment to page 2 and opens FramentMain. Finally it clears
 * the group's unread count.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.ui.activity.frament.FramentMain;
import com.brasalix.hyd.ui.slefdefined.RoundAngleImageView;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class KeywordsSearchCircleActivity extends BaseActivity {
	private TextView circlesearchtextView;
	private ArrayList<HashMap<String, String>> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_circle_search);
		ListView circlesearchlistView = (ListView) findViewById(R.id.circle_search_listView);
		circlesearchtextView = (TextView) findViewById(R.id.circle_search_textView);
		//获取值
		Bundle bundle = this.getIntent().getExtras();
        arrayList = (ArrayList<HashMap<String, String>>) bundle.get("result");
        final String keyword = bundle.getString("keyword");
        
        final ArrayList<HashMap<String, String>> array = dealArrayList(arrayList);
        // A tap gives the position in the shown (filtered) list, so the click handlers index the
        // shown rows, which carry the group's own keys as well.
        arrayList = array;
        setText(keyword, array.size());
        SearchCircleListViewAdapter searchCircleListViewAdapter = new SearchCircleListViewAdapter(array, this);
        circlesearchlistView.setAdapter(searchCircleListViewAdapter);
        //设置监听事件
        circlesearchlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				changeProperty(position);
				turnToCircleMessage();
				//清空未读数量
				String groupno = arrayList.get(position).get("gno");
				Group_chat_Operation.cleanGroupCacheUnReadNum(groupno);
				
			}
		});
	}
	//跳转至该群对应的聊天界面
	private void turnToCircleMessage() {
		HiydApplication.commonClass.getCircleFrament().updateCurrentFragment(2);
		Intent in = new Intent(KeywordsSearchCircleActivity.this,FramentMain.class);
		startActivity(in);
	}
	private void changeProperty(int position) {
		// Fills the application-wide circle property map, so anything that reads it sees the
		// tapped group. gty selects f and cna: for example "6" gives f "3" and 同城蕾丝圈, and any
		// value not listed keeps f "12" and 同城交友圈.
		HashMap<String, String> hash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
		HashMap<String, String> hashMap = arrayList.get(position);
		String h = hashMap.get("gno");
		String gco = hashMap.get("gco");
		String gna = hashMap.get("gna");
		String gty = hashMap.get("gty");
		String cityName = HiydApplication.manageLocateData.getCityStr(gco);
		String provinceName = HiydApplication.manageLocateData.getProvinceStr(gco);
		String f = "12";
		String cna = "同城交友圈";
		if (gty.equals("1")) {//夜店
			f = "2";   cna = "夜店";
		}else if(gty.equals("2")){//同城
			f = "12";   cna = "同城交友圈";
		}else if(gty.equals("5")){//玻璃
			f = "5";   cna = "同城玻璃圈";
		}else if(gty.equals("6")){//蕾丝
			f = "3";   cna = "同城蕾丝圈";
		}else if(gty.equals("7")){//校园
			f = "4";   cna = "校园生活";
		}
		
		hash.put("h",h);
		hash.put("gno",h);
		hash.put("gco", gco);
		hash.put("cna", cna);
		hash.put("gna",gna);
		hash.put("f",f);
		hash.put("cityName",cityName);
		hash.put("provinceName",provinceName);
		
		// Called last, so the map already holds this group's values when loading starts.
		HiydApplication.handlerForCircle.loading();
		
	}

	private ArrayList<HashMap<String, String>> dealArrayList(
			ArrayList<HashMap<String, String>> arrayList) {
		ArrayList<HashMap<String, String>> arrayLists = new ArrayList<HashMap<String,String>>();
		for (HashMap<String, String> hash : arrayList) {
			// Each row is a new map, so the display keys added below leave the incoming maps
			// unchanged.
			HashMap<String, String> hashMap = new HashMap<String, String>(hash);
			String gty = hash.get("gty");
			String gco = hash.get("gco");
			if(gco ==null){
				LogUtil.loge(getClass().getName(), "该群gco为null，群号gno=" + hash.get("gno"));
				// break ends the whole scan, so this entry and every entry after it are left out
				// of the list.
				break;
			}
			String bigDistract = HiydApplication.manageLocateData.getProvinceStr(gco);
			String smallDistract = HiydApplication.manageLocateData.getCityStr(gco);
			// gty must be a decimal integer string, otherwise getCircle throws
			// NumberFormatException.
			String circle = getCircle(gty,hash);
			//未知类型的圈子不显示
			if(circle!=null){
				hashMap.put("bigDistract", bigDistract);
				hashMap.put("smallDistract", smallDistract);
				hashMap.put("circle", circle);
				hashMap.put("gty", gty);
				arrayLists.add(hashMap);
			}
			
		}
		return arrayLists;
	}
	private String getCircle(String gty, HashMap<String, String> hash) {
		// Types 1 and 7 show the group's own gna, and types 2, 5 and 6 show a fixed circle name.
		// Any other number gives null, which dealArrayList treats as a type to hide.
		int gtyInt = Integer.parseInt(gty);
		String str=null;
		switch (gtyInt) {
		case 1:
			str = hash.get("gna");
			break;
		case 2:
			str = "同城交友圈";
			break;
		case 5:
			str = "同城玻璃圈";
			break;
		case 6:
			str = "同城蕾丝圈";
			break;
		case 7:
			str = hash.get("gna");
			break;
		}
		return str;
	}
	private void setText(String keyword, int size) {
		// Example: keyword "tea" with 3 rows shows 关键词 [tea] 搜索结果：共有3个圈子.
		circlesearchtextView.setText(String.format("关键词 [%s] 搜索结果：共有%d个圈子",keyword,size));
	}
	
	/**
	 * Renders the filtered rows. The four view fields are set again in each getView call and hold
	 * only the current row's views during that call.
	 */
	private class SearchCircleListViewAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> arrayList;
		private final LayoutInflater inflater;
		public SearchCircleListViewAdapter(ArrayList<HashMap<String, String>> array,
				Context context) {
			arrayList = array;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		private TextView textViewCircleNameSearchCircle;
		private TextView circlesearchsmalldistract;
		private TextView circlesearchbigdistract;
		private RoundAngleImageView searchcircleimageView;
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its inflated layout, but its child views are still looked up on
			// every call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.act_search_circle_item, parent, false);
			}
			textViewCircleNameSearchCircle = (TextView) convertView.findViewById(R.id.textViewCircleNameSearchCircle);
			circlesearchsmalldistract = (TextView) convertView.findViewById(R.id.circle_search_small_distract);
			circlesearchbigdistract = (TextView) convertView.findViewById(R.id.circle_search_big_distract);
			searchcircleimageView = (RoundAngleImageView) convertView.findViewById(R.id.search_circle_imageView);
			initUI(position);
			return convertView;
		}

		private void initUI(int position) {
			HashMap<String, String> hashMap = arrayList.get(position);
			String bigDistract = hashMap.get("bigDistract");
			String smallDistract = hashMap.get("smallDistract");
			String circle = hashMap.get("circle");
			// gty is the value copied by dealArrayList, which has already parsed successfully
			// there.
			int gty = Integer.parseInt(hashMap.get("gty"));
			
			circlesearchbigdistract.setText(bigDistract);
			circlesearchsmalldistract.setText(smallDistract);
			textViewCircleNameSearchCircle.setText(circle);
			initImageView(gty);
		}

		private void initImageView(int gty) {
			// Every row here has gty 1, 2, 5, 6 or 7 because dealArrayList drops the rest. So
			// every row sets an image, and a recycled row never keeps the previous image.
			switch (gty) {
			case 1:
				searchcircleimageView.setImageResource(R.drawable.logo_yd);
				break;
			case 2:
				searchcircleimageView.setImageResource(R.drawable.logo_tc);
				break;
			case 5:
				searchcircleimageView.setImageResource(R.drawable.logo_jy);
				break;
			case 6:
				searchcircleimageView.setImageResource(R.drawable.logo_les);
				break;
			case 7:
				searchcircleimageView.setImageResource(R.drawable.logo_xy);
				break;
			}
		}
		
	}
	
}
