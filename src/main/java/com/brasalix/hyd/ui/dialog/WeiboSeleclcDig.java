/*
 * Two-step region picker for the Weibo area, anchored below a view. It first lists provinces from
 * manageLocateData and keeps their codes in codes, in the same order as the displayed names, so a
 * list position maps straight to a code. Choosing a province that has cities sets cityStep and
 * relists the cities sorted by code. Choosing a city, or a province without cities, saves the code
 * as wb_dqbm, closes the dialog and passes the code to the activity's deliverResult.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.BaseBindActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import wen.ddsjw.mhd.R;

/**
 * 微博地区选择: 在按钮下方弹出省份列表，选省份后列出它的城市，选城市后保存为 wb_dqbm，
 * 并以请求码 110、RESULT_OK、extra "code" 交回页面的 onActivityResult。
 */
public class WeiboSeleclcDig extends Dialog {
	private static final int REQUEST_CODE = 110;

	private BaseBindActivity act;
	private TextView title;
	private ListView list;
	/**
	 * Parallel to the adapter's names and rebuilt on every showRegions call, so it always matches
	 * the list currently shown.
	 */
	private ArrayList<String> codes = new ArrayList<String>();
	/**
	 * False while provinces are shown; once true, any click is taken as the final choice.
	 */
	private boolean cityStep;

	public WeiboSeleclcDig(Context context, int theme) {
		super(context, theme);
	}

	public static WeiboSeleclcDig showRegionDialog(BaseBindActivity act, View v, String currentCode) {
		final WeiboSeleclcDig dialog = new WeiboSeleclcDig(act, R.style.mmm);
		dialog.act = act;
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_weibo_select, null);
		dialog.title = (TextView) layout.findViewById(R.id.tv_weibo_select_title);
		dialog.list = (ListView) layout.findViewById(R.id.lv_weibo_select);
		// A null code, or a code with no known name, shows the unknown text in the title.
		String name = currentCode == null ? null
				: HiydApplication.manageLocateData.getCityStr(currentCode);
		dialog.title.setText(act.getString(R.string.weibo_select_current,
				name == null ? act.getString(R.string.unknow) : name));
		dialog.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.select(dialog.codes.get(position));
			}
		});
		dialog.showRegions(HiydApplication.manageLocateData.getProvince());

		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		// 弹在按钮的左下方
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// Offsets from the window's top-left, taken from v's position within its parent: 20 px
		// right of its left edge and 10 px below its bottom.
		lp.x = v.getLeft() + 20;
		lp.y = v.getBottom() + 10;
		window.setAttributes(lp);
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}

	/** 列出 编码 -> 名称 */
	private void showRegions(Map<String, String> regions) {
		codes.clear();
		ArrayList<String> names = new ArrayList<String>();
		for (Map.Entry<String, String> e : regions.entrySet()) {
			codes.add(e.getKey());
			names.add(e.getValue());
		}
		list.setAdapter(new ArrayAdapter<String>(act, R.layout.adp_weibo_select_item, names));
	}

	private void select(String code) {
		if (!cityStep) {
			// 选了省份: 列出它的城市，按编码排序；没有城市时就选这个省份
			TreeMap<String, String> cities = new TreeMap<String, String>(
					HiydApplication.manageLocateData.getCity(code));
			if (!cities.isEmpty()) {
				cityStep = true;
				title.setText(HiydApplication.manageLocateData.getCityStr(code));
				showRegions(cities);
				return;
			}
		}
		Setting.saveString4dd(GlobalVar.selfDd, "wb_dqbm", code);
		cancel();
		Intent data = new Intent();
		data.putExtra("code", code);
		act.deliverResult(REQUEST_CODE, Activity.RESULT_OK, data);
	}
}
