/*
 * Lists the night clubs cached for the current circle's area code (property gco) and lets the user
 * pick one. onCreate shows the cached list at once through updateUI, then calls
 * CircleModuleCachePartVar.nightClubPartVar, which refreshes the cache and calls updateUI again.
 * Pressing OK stores the chosen club number under "ydcode" for the own account. It then returns
 * gno, with the club name taken from p2 as gna.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.SchoolDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.CircleModuleCachePartVar;
import com.brasalix.hyd.ui.adapter.Adp_NightClub;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 选择夜店: 列出当前圈子(属性 gco)地区的夜店。先显示缓存的列表，
 * CircleModuleCachePartVar.nightClubPartVar 取回新列表(LoadYdListTask 存入缓存)后调 updateUI 再显示。
 * 勾选一家后点确定: 存为本账号的 "ydcode"，以 RESULT_OK 返回 gno, gna。
 */
public class SelectNightClub extends BaseActivity {

	private Adp_NightClub adp;
	/**
	 * Area code read once in onCreate; every updateUI reads the cache for this code, so a circle
	 * change after creation is not picked up here.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_nightclub);
		code = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource().get("gco");
		ListView list = (ListView) findViewById(R.id.sel_list);
		adp = new Adp_NightClub(this);
		list.setAdapter(adp);
		updateUI();
		CircleModuleCachePartVar.nightClubPartVar(this);
	}

	/**
	 * 从缓存读该地区的夜店并显示
	 */
	public void updateUI() {
		new AsyncTask<Object, Object, ArrayList<HashMap<String, String>>>() {
			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
				// Reads stored data off the main thread; null means nothing is cached for this
				// code and leaves the adapter as it was.
				return SchoolDao.readClubs(code, getApplicationContext());
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> data) {
				if (data != null) {
					// 第 0 行是保存时间
					data.remove(0);
					adp.setData(data);
				}
			}
		}.execute("");
	}

	public void clickOk(View v) {
		HashMap<String, String> row = adp.getselectData();
		// With nothing selected the tap does nothing and the activity stays open.
		if (row != null) {
			Setting.saveString4dd(GlobalVar.selfDd, "ydcode", row.get("gno"));
			Intent i = new Intent();
			i.putExtra("gno", row.get("gno"));
			// The name comes from p2 here, while SelectSchool takes gna from the row's own gna
			// key.
			i.putExtra("gna", row.get("p2"));
			setResult(RESULT_OK, i);
			finish();
		}
	}

	public void clickBack(View v) {
		finish();
	}
}
