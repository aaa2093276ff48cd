/*
 * Shows a circle's members in a list with pull-to-refresh, load-more and a keyword search box.
 * Request objects are given this fragment and report back through setData, dealResult or
 * dealSearchResult. A static HandlerForChatters made in onCreateView performs the reloads, and the
 * static loading() lets other code trigger one. Load-more moves the shared page index in
 * Chatters_DataManager forward and moves it back when no ids remain. circleFlag, set through setF,
 * is passed to the search and member requests to say which circle they target.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brasalix.hyd.common.Chatters_DataManager;
import com.brasalix.hyd.entity.CirclePartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.task.request.CircleMemberRequest;
import com.brasalix.hyd.task.request.SearchCircleByKeywordRequest;
import com.brasalix.hyd.ui.activity.KeywordsSearchCircleActivity;
import com.brasalix.hyd.ui.adapter.CircleMemberAdp;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

/*
 * 处理圈成员信息布局和消息数据*/
public class CircleMemberFrament extends Fragment {

	private View circleMemberView;
	private ListView listView;
	private SwipeReflushLayout nkj_list_srf;

	// 圈子是哪个圈子的标记
	private String circleFlag;

	private CircleMemberAdp circleMemberAdp;
	/**
	 * Static, so it holds the handler from the most recent onCreateView across instances, and it
	 * is null before the first one.
	 */
	private static HandlerForChatters handlerForChatters;
	private CircleMemberFrament circleMemberFrament;
	private EditText editText;

	public static final int INPUT_CODE = 1102;

	// 下面代表的是刷新加载的常量
	public final int stop_load = 1;
	/**
	 * These final fields have constant initializers, which makes them constants that stop() can
	 * use as case labels.
	 */
	public final int stop_refresh = 2;
	public final int stop_both = 3;

	public CircleMemberFrament() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/* Fragment视图加载 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logw(this.getClass().getName(),
				"i am circlemember oncreateview");
		circleMemberView = inflater.inflate(R.layout.act_circlemember,
				container, false);
		listView = (ListView) circleMemberView
				.findViewById(R.id.circlememberlist);
		nkj_list_srf = (SwipeReflushLayout) circleMemberView
				.findViewById(R.id.c_memberlist);
		circleMemberAdp = new CircleMemberAdp(getActivity());
		// Must exist before operationView runs, because operationView calls loadLy straight away.
		handlerForChatters = new HandlerForChatters(this);
		editText = (EditText) circleMemberView
				.findViewById(R.id.circle_member_search);

		// 各种属性及监听的操作
		operationView();

		return circleMemberView;
	}

	/* 生命周期管理 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logw(this.getClass().getName(),
				"i am circlemember oncreate");
		// Lets the anonymous key and load listeners pass this fragment to their requests.
		circleMemberFrament = this;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the TastView whenever the fragment leaves the foreground.
		TastView.hide(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logw(this.getClass().getName(),
				"i am circlemember ondestroy");
	}
	
	/* 属性的设置 */
	
	public String getF() {
		return circleFlag;
	}

	public void setF(String f) {
		this.circleFlag = f;
	}

	/* 对外方法 */

	/**
	 * 更新聊天人员数据
	 * */
	public void setData(List<Map<String, String>> rs) {
		// Stores the rows in CirclePartVar as well as the adapter, then schedules a redraw on the
		// main thread.
		CirclePartVar.setMemberData(rs);
		circleMemberAdp.setData(rs);
		updateUI();
	}

	/**
	 * 更新界面，主线程中Postat...
	 * */
	public void updateUI() {
		if (circleMemberAdp != null) {
			// Posting to the main looper lets callers on any thread use this method;
			// postAtFrontOfQueue runs the refresh ahead of messages already waiting.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					circleMemberAdp.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 停止刷新/加载：1为加载，2为刷新，其余为两者都停止
	 * */
	public void stop(int which) {
		// For example, 1 stops only loading, 2 stops only refreshing, and 3 or any other value
		// stops both.
		switch (which) {
		case stop_load:
			nkj_list_srf.setLoading(false);
			break;
		case stop_refresh:
			nkj_list_srf.setRefreshing(false);
			break;
		case stop_both:
		default:
			nkj_list_srf.setRefreshing(false);
			nkj_list_srf.setLoading(false);
			break;
		}
	}

	/* 内部算术 */

	private void operationView() {

		// list参数
		listView.setAdapter(circleMemberAdp);
		listView.setDividerHeight(0);

		// 刷新/加载参数
		nkj_list_srf.setDefColors();

		// Starts the first member load as soon as the view is built.
		handlerForChatters.loadLy();

		// 搜索设置
		searchListen();
		// 状态更新及刷新或加载的设置
		operationOfNLSListen();
	}

	/*
	 * 关键字搜索
	 */
	private void searchListen() {
		editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 修改回车键功能
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// 处理事件
					LogUtil.logd("searchListen","searchListen");
					// An empty box yields "", and that is sent as the keyword.
					String rege = String.valueOf(editText.getText()); // 获取关键字
					SearchCircleByKeywordRequest searchCircleByKeywordRequest = new SearchCircleByKeywordRequest(
							circleMemberFrament, circleFlag, rege);
					searchCircleByKeywordRequest.start();
				}
				// Returning false leaves the key event to the EditText's normal handling; the
				// check on ACTION_DOWN keeps one Enter press from sending two searches.
				return false;
			}
		});
	}

	/**
	 * Does nothing until some instance has created its view.
	 */
	public static void loading() {
		if (handlerForChatters != null) {
			handlerForChatters.loadLy();
		}
	}

	/**
	 * 刷新/加载布局刷新监听
	 */
	private void operationOfNLSListen() {
		nkj_list_srf.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				handlerForChatters.loadLy();
				System.out.println("刷新******");
			}
		});

		nkj_list_srf.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Moves the page forward first, e.g. index 3 becomes 4; if no ids come back for
				// page 4, the index is set back to 3 and both indicators are stopped. Otherwise
				// the indicators stay on until dealResult stops them.
				Chatters_DataManager.getInstance().indexAdd(1);
				String[] dds = Chatters_DataManager.getInstance().getDds();
				if (dds.length == 0) {
					Toast.makeText(GlobalVar.hiydapp,
							getString(R.string.no_more), Toast.LENGTH_SHORT)
							.show();
					Chatters_DataManager.getInstance().indexAdd(-1);
					stop(stop_both);
				} else {
					CircleMemberRequest circleMemberRequest = new CircleMemberRequest(
							circleMemberFrament, circleFlag, dds);
					circleMemberRequest.start();
				}
			}
		});
	}

	/**
	 * Replaces the adapter rows with a copy of the result, but unlike setData does not store them
	 * in CirclePartVar. It calls notifyDataSetChanged directly, so it needs the main thread.
	 */
	public void dealResult(ArrayList<HashMap<String, String>> result) {
		stop(stop_both);
		List<Map<String, String>> ss = new ArrayList<Map<String, String>>();
		for (HashMap<String, String> row : result) {
			ss.add(row);
		}
		circleMemberAdp.setData(ss);
		circleMemberAdp.notifyDataSetChanged();
	}

	/**
	 * Opens the keyword search screen with the result rows and the keyword that found them.
	 */
	public void dealSearchResult(
			ArrayList<HashMap<String, String>> result, String keyword) {
		Intent intent = new Intent(this.getActivity(),
				KeywordsSearchCircleActivity.class);
		intent.putExtra("result", result);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}
}
