/*
 * Lists the active circles passed in the starting intent under "result" and opens the one the user
 * picks. onCreate turns each raw row into a display row of province, city, circle name and type
 * through dealArrayList, and shows them through the inner adapter. A tap writes the chosen
 * circle's properties into the shared map from circlePropertyPartVar and starts loading, switches
 * the circle fragment to page 2, starts FramentMain and clears the group's unread count. Raw and
 * display lists keep the same order, so one position indexes both.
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

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class SearchActiveCircleActivity extends BaseActivity{
	
	private ArrayList<HashMap<String, String>> arrayList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_circle_search);
		ListView circlesearchlistView=(ListView)findViewById(R.id.circle_search_listView);
		TextView circlesearchtextView=(TextView)findViewById(R.id.circle_search_textView);
		// The intent must carry extras whose "result" value is a list of string maps, or this cast
		// or lookup throws.
		arrayList=(ArrayList<HashMap<String,String>>) getIntent().getExtras().get("result");
		
		String title="当前活跃圈子如下：";
		ArrayList<HashMap<String, String>> array=dealArrayList(arrayList);
		circlesearchtextView.setText(title);
		SearchCircleListViewAdapter searchCircleListViewAdapter=new SearchCircleListViewAdapter(array, SearchActiveCircleActivity.this);
		circlesearchlistView.setAdapter(searchCircleListViewAdapter);
		circlesearchlistView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Properties are written and loading started before navigation, so FramentMain
				// opens on the chosen circle.
				changeProperty(position);
				turnToCircleMessage();
				Group_chat_Operation.cleanGroupCacheUnReadNum(arrayList.get(position).get("gno"));
			}
		});
	}
	private void turnToCircleMessage() {
		HiydApplication.commonClass.getCircleFrament().updateCurrentFragment(2);
		Intent in = new Intent(SearchActiveCircleActivity.this, FramentMain.class);
		startActivity(in);
	}
	private void changeProperty(int position) {
		HashMap<String,String> hash=HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
		HashMap<String, String> hashMap=arrayList.get(position);
		String h=hashMap.get("gno");
        String gco = hashMap.get("gco");
        // Falls back to gno when gco is missing, as dealArrayList does, so both look up the same
        // location.
        if (gco == null) {
            gco = h;
        }
		String gna=hashMap.get("gna");
		String gty=hashMap.get("gty");
		
		String cityName=HiydApplication.manageLocateData.getCityStr(gco);
		String provinceName=HiydApplication.manageLocateData.getProvinceStr(gco);
		
		// Defaults used when gty matches no case; gty must be present, since a string switch on
		// null throws NullPointerException. For example gty "6" gives f "3", and "7" gives f "4".
		String f = "12";
		String cna = "同城交友圈";
		switch (gty) {
			case "1":
				f = "2";
				cna = "夜店";
				break;
			case "2":
				f = "12";
				cna = "同城交友圈";
				break;
			case "5":
				f = "5";
				cna = "同城玻璃圈";
				break;
			case "6":
				f = "3";
				cna = "同城蕾丝圈";
				break;
			case "7":
				f = "4";
				cna = "校园生活";
				break;
		}
		// "h" and "gno" both hold the circle number.
		hash.put("h",h);
		hash.put("gno",h);
		hash.put("gco",gco);
		hash.put("cna",cna);
		hash.put("gna",gna);
		hash.put("f",f);
		hash.put("cityName",cityName);
		hash.put("provinceName",provinceName);
		HiydApplication.handlerForCircle.loading();
	}
	private ArrayList<HashMap<String, String>> dealArrayList(ArrayList<HashMap<String, String>> arrayList) {
		ArrayList<HashMap<String, String>> arrayLists=new ArrayList<>();
		for(HashMap<String, String> hash :arrayList){
			HashMap<String, String> hashMap=new HashMap<>();
			String gty=hash.get("gty");
			String gco=hash.get("gco");
			String gna=hash.get("gna");
			String gno=hash.get("gno");
            if(gco==null){
                gco = gno;
            }
			String bigDistract=HiydApplication.manageLocateData.getProvinceStr(gco);
			String smallDistract=HiydApplication.manageLocateData.getCityStr(gco);
			// A present gna is the display name; otherwise getCircle derives it from the type.
			String circle = gna == null ? getCircle(gty, hash):gna;
			hashMap.put("bigDistract", bigDistract);
			hashMap.put("smallDistract", smallDistract);
			hashMap.put("circle", circle);
			hashMap.put("gty", gty);
			arrayLists.add(hashMap);
		}
		return arrayLists;
	}
	private String getCircle(String gty,HashMap<String,String> hash) {
		// gty must be numeric or parseInt throws; types 1 and 7 read gna, which is null on this
		// path, and unknown types also give null.
		int gtyInt=Integer.parseInt(gty);
		String s = null;
		switch (gtyInt) {
		case 1:
			s = hash.get("gna");
			break;
		case 2:
			s="同城交友圈";
			break;
		case 5:
			s="同城玻璃圈";
			break;
		case 6:
			s="同城蕾丝圈";
			break;
		case 7:
			s=hash.get("gna");
			break;
		default:
			break;
		}
		return s;
	}

	
	/**
	 * getView reuses convertView but looks up the child views on every call and stores them in
	 * fields, so initUI must run right after those lookups.
	 */
	private class SearchCircleListViewAdapter extends BaseAdapter{
		private final LayoutInflater inflater;
		private ArrayList<HashMap<String, String>> arrayList;
		private TextView circlesearchbigdistract;
		private RoundAngleImageView searchcircleimageView;
		private TextView circlesearchsmalldistract;
		private TextView textViewCircleNameSearchCircle;
		public SearchCircleListViewAdapter(ArrayList<HashMap<String, String>> arrayList
				,Context c){
			this.arrayList=arrayList;
			this.inflater=LayoutInflater.from(c);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
				convertView=inflater.inflate(R.layout.act_search_circle_item,parent,false);
			textViewCircleNameSearchCircle=(TextView)convertView.findViewById(R.id.textViewCircleNameSearchCircle);
			circlesearchsmalldistract=(TextView)convertView.findViewById(R.id.circle_search_small_distract);
			circlesearchbigdistract=(TextView)convertView.findViewById(R.id.circle_search_big_distract);
			searchcircleimageView=(RoundAngleImageView)convertView.findViewById(R.id.search_circle_imageView);
			initUI(position);
			return convertView;
		}
		private void initUI(int position) {
			HashMap<String,String> hashMap=arrayList.get(position);
			String bigDistract=hashMap.get("bigDistract");
			String smallDistract=hashMap.get("smallDistract");
			String circle=hashMap.get("circle");
			// Each row needs a numeric "gty", or parseInt throws while the list draws.
			int gty=Integer.parseInt(hashMap.get("gty"));
			
			circlesearchbigdistract.setText(bigDistract);
			circlesearchsmalldistract.setText(smallDistract);
			textViewCircleNameSearchCircle.setText(circle);
			initImageView(gty);
		}
		private void initImageView(int gty) {
			// Types without a case keep whatever image a reused row view already showed.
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
			default:
				break;
			}
		};
	}
}
