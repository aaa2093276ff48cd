/*
 * Shows the schools of the current circle and returns the one tapped. The list starts empty.
 * CircleModuleCachePartVar.schoolLifePartVar fetches the data and calls updateUI, which puts
 * CircleModuleCachePartVar.getDataSchoolLife into the adapter. A single tap both selects and
 * finishes, with no separate confirm step.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasalix.hyd.packdata.CircleModuleCachePartVar;
import com.brasalix.hyd.ui.adapter.Adp_school;

import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 学校生活: 列出当前圈子(属性 gno)的学校，数据由 CircleModuleCachePartVar.schoolLifePartVar 取回后
 * 调 updateUI 显示。点一个学校以 RESULT_OK 返回 gno, gna。
 */
public class SelectSchool extends BaseActivity {

	private Adp_school adp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_school);
		ListView list = (ListView) findViewById(R.id.sel_list);
		adp = new Adp_school(this);
		list.setAdapter(adp);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used as the selection index; getselectData then returns that row,
				// or null, and on null the activity stays open.
				adp.setSelectItem((int) id);
				Map<String, String> row = adp.getselectData();
				if (row != null) {
					Intent i = new Intent();
					i.putExtra("gno", row.get("gno"));
					i.putExtra("gna", row.get("gna"));
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
		CircleModuleCachePartVar.schoolLifePartVar(this);
	}

	/**
	 * 学校数据更新后显示
	 */
	public void updateUI() {
		adp.setData(CircleModuleCachePartVar.getDataSchoolLife());
	}

	public void clickBack(View v) {
		finish();
	}
}
