/*
 * Shows the group chats from an application-wide list and routes taps on them. Tapping a row
 * copies that group's fields into the shared circle-property map, starts circle loading, switches
 * the parent circle fragment to page 2, and clears the group's unread count. A long press opens a
 * confirmation dialog; its Handler deletes the group's record when it receives code 1. The search
 * button starts a request that is given this fragment, and dealSearchResult opens the search
 * screen with the rows it gets back.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.task.request.SearchActiveCircleRequest;
import com.brasalix.hyd.ui.activity.SearchActiveCircleActivity;
import com.brasalix.hyd.ui.adapter.Adp_Group_List;
import com.brasalix.hyd.ui.dialog.Attention_Dialog;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class CircleGroupListFragment extends Fragment {

	private ListView groupLV;

	private Adp_Group_List groupListAdapter;

	private List<HashMap<String, String>> dataSource;

	private CircleGroupListFragment listFragment;

	private Button button;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Read once; the adapter and the click handlers both index this list by row position.
		dataSource = HiydApplication.groupListDataSourcePartVar
				.getDataSource();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.logw(LogUtil.getLineInfo(), "onCreateView");
		// Kept so the anonymous listeners can pass the fragment, since inside them "this" is the
		// listener.
		listFragment = this;
		View view = inflater.inflate(R.layout.act_group_list, container, false);

		groupLV = (ListView) view.findViewById(R.id.group_list);
		// 圈子搜索按钮
		button = (Button) view.findViewById(R.id.search_active_circle_button);

		groupListAdapter = new Adp_Group_List(dataSource, getActivity());
		groupLV.setAdapter(groupListAdapter);

		myOnclickListen();
		// Registers this instance in the shared common class.
		HiydApplication.commonClass.setCircleGroupListFragment(this);
		return view;

	}

	private void myOnclickListen() {

		// 圈子搜索按钮监听
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchActiveCircleRequest circleRequest = new SearchActiveCircleRequest(
						listFragment);
				circleRequest.start();
			}
		});

		// 群聊列表点击监听
		groupLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 处理跳转相关的属性
				changeProperty(position);

				// 切换到圈消息页面
				turnToCircleMessage();

				// The unread count is cleared by the row's groupNo key.
				HashMap<String, String> hashMap = dataSource.get(position);
				String groupNo = hashMap.get("groupNo");

				// 清除该群聊的未读消息
				Group_chat_Operation.cleanGroupCacheUnReadNum(groupNo);
			}
		});

		// 列表长按监听
		groupLV.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				final HashMap<String, String> row = dataSource
						.get(position);

				// Created on the UI thread inside the long-click callback, so handleMessage runs
				// there; any code other than 1 is ignored, and the list view is not refreshed
				// here.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							// 确认后删除这个群聊的记录
							Group_chat_Operation.deleteByGno(
									row.get("groupNo"), GlobalVar.selfDd,
									HiydApplication.context);

						}
					}
				};

				Attention_Dialog.showAttention_Dialog(getActivity(), handler,
						getString(R.string.del_gctip), 1);

				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}

		});
	}

	private void turnToCircleMessage() {
		// Asks the circle container fragment to show page 2.
		HiydApplication.commonClass.getCircleFrament().updateCurrentFragment(2);
	}

	/**
	 * Fills the shared property map before loading() is called. For example, a row with groupNo
	 * "G1" stores "G1" under both "h" and "gno", and a row with only "h" = "G2" stores "G2" under
	 * both. Missing keys are stored as null values.
	 */
	private void changeProperty(int position) {
		// 保存要跳转到的群的资料，跳转属性
		HashMap<String, String> hash = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();

		HashMap<String, String> hashMap = dataSource.get(position);

		String h = hashMap.get("groupNo");
		String gco = hashMap.get("q6");
		String gna = hashMap.get("q7");
		String cityName = hashMap.get("__dqStr__");
		String provinceName = hashMap.get("__sheng__");

		// 没有groupNo时改用h键的值
		if (h == null) {
			h = hashMap.get("h");
		}

		String f = hashMap.get("f");

		hash.put("h", h);
		hash.put("gno", h);
		hash.put("gco", gco);
		hash.put("gna", gna);
		hash.put("f", f);
		hash.put("cityName", cityName);
		hash.put("provinceName", provinceName);

		HiydApplication.handlerForCircle.loading();
	}

	/**
	 * The adapter is null until onCreateView has run, so an early call does nothing.
	 */
	public void updateUI() {
		if (groupListAdapter != null) {
			groupListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The result list goes into the Intent as a Serializable extra; getActivity needs the fragment
	 * to be attached.
	 */
	public void dealSearchResult(ArrayList<HashMap<String, String>> result) {
		Intent intent = new Intent(getActivity(),
				SearchActiveCircleActivity.class);
		intent.putExtra("result", result);
		startActivity(intent);

	}
}
