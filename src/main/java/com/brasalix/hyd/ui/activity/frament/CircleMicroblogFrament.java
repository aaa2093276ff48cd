/*
 * Shows a circle's posts from the shared circlePartVar list. A spinner appears on the first visit
 * while that list is still null. Pull-to-refresh and load-more both go to
 * handlerForCircle.microblogLoading, with true for refresh and false for load. The fragment
 * registers itself with circlePartVar. updateUI reads the shared list again, hides the spinner and
 * stops both indicators.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.adapter.CircleMicroblogAdp;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 圈微博
 */
public class CircleMicroblogFrament extends Fragment {

	private View circleBlogView;

	private ListView listView;
	private SwipeReflushLayout swipeReflushLayout;
	private ProgressBar progressBar;

	/**
	 * The posts loaded before this page was made: shown at once, and used to decide whether to
	 * show the spinner.
	 */
	private ArrayList<HashMap<String, String>> data;

	private CircleMicroblogAdp circleMicroblogAdp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logw(this.getClass().getName(),
				"i am CircleMicroblogFrament oncreateview");
		circleBlogView = inflater.inflate(R.layout.act_circlemicroblog,
				container, false);
		listView = (ListView) circleBlogView
				.findViewById(R.id.list_cirle_microblog);
		progressBar = (ProgressBar) circleBlogView
				.findViewById(R.id.MicProgressBar);
		swipeReflushLayout = (SwipeReflushLayout) circleBlogView
				.findViewById(R.id.srf_circle_microblog);
		data = HiydApplication.circlePartVar.getDataCircleMicrolog();
		// 第一次进入的默认菊花显示
		if (data == null) {
			// Only a null list shows the spinner; an empty but non-null list shows an empty page
			// with no spinner.
			progressBar.setVisibility(View.VISIBLE);
		}
		circleMicroblogAdp = new CircleMicroblogAdp(
				LocalUtil.getScreenWidthPx(getActivity()), true);
		circleMicroblogAdp.setData(data);
		initProperty();
		clickListen();
		// Registered after the adapter and listeners are set, so updateUI finds its views ready.
		HiydApplication.circlePartVar.setCircleMicroblogFrament(this);
		return circleBlogView;
	}

	/* 生命周期管理 */

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logw(this.getClass().getName(),
				"i am CircleMicroblogFrament onDestroy");
	}

	/* 对外方法 */

	/**
	 * 更新界面
	 * 
	 * */
	public void updateUI() {
		// This local variable shadows the field, so the field keeps the list read in onCreateView.
		ArrayList<HashMap<String, String>> data = HiydApplication.circlePartVar.getDataCircleMicrolog();
		progressBar.setVisibility(View.GONE);
		circleMicroblogAdp.setData(data);
		swipeReflushLayout.setLoading(false);
		swipeReflushLayout.setRefreshing(false);
	}

	/* 内部算术 */

	private void initProperty() {
		listView.setAdapter(circleMicroblogAdp);
		swipeReflushLayout.setDefColors();
	}

	private void clickListen() {
		final HashMap<String, String> proData = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		String s = proData.get("f");
		String s1 = proData.get("h");
		// Neither listener stops its own indicator; updateUI clears both once the data arrives.
		swipeReflushLayout.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
			// 刷新,传入true
			@Override
			public void onRefresh() {
				HiydApplication.handlerForCircle.microblogLoading(true);
			}
		});

		swipeReflushLayout.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
			// 加载,传入false
			@Override
			public void onLoad() {
				HiydApplication.handlerForCircle.microblogLoading(false);
			}
		});
	}

}
