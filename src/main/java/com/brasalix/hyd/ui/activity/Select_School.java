package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.dao.SchoolDao;
import com.brasalix.hyd.task.LoadSchoolListTask;
import com.brasalix.hyd.ui.adapter.Adp_school;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 选择学校
 */
public class Select_School extends BaseActivity {
	private Adp_school adp;
	private ListView list;
	private String code;
	private long time;
	private TextView staleHint;
	private SwipeReflushLayout srf;
	private TextView lastUpdateText;
	private TextView tvupdate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.getselect_xnew);
		code = getIntent().getStringExtra("code");
		if (code != null) {
			if (code.length() == 2) {
				code = code + "01";
			}
			if (code.length() == 6) {
			code = code.substring(0, 4);
			}
		}else {
			return;
		}
		adp = new Adp_school(this);

		list = (ListView) findViewById(R.id.sel_list);
		lastUpdateText = (TextView) findViewById(R.id.shop_txt1);
		staleHint = (TextView) findViewById(R.id.shop_txt2);
		srf= (SwipeReflushLayout) findViewById(R.id.selsrf);
		srf.setDefColors();

		list.setAdapter(adp);
		srf.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				clickUpdate();
			}
		});

		new AsyncTask<Object, Object, ArrayList<HashMap<String, String>>>() {
			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
				return SchoolDao.read(code, getApplicationContext());
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> data) {
				if (data == null) {
					staleHint.setVisibility(View.GONE);
					new LoadSchoolListTask(GlobalVar.selfDd, GlobalVar.ssu, code, 1){
						@Override
						public void onYDResult(ArrayList<HashMap<String, String>> data) {
							String tStr = TimeUtil.getsj("yy-MM-dd", System.currentTimeMillis());
							lastUpdateText.setText(getString(R.string.select_club_lasttime_update)+tStr);

							if (data == null || data.isEmpty()) {
							} else {
								adp.setData(data);
							}
						}
					}.exc();
				} else {
					HashMap<String, String> times = data.remove(0);
					time = Long.valueOf(times.get("time"));
					String tStr = TimeUtil.getsj("yy-MM-dd", time);
					lastUpdateText.setText(getString(R.string.select_club_lasttime_update)+tStr);
					// 如果时间超过了约6.83天 提示更新
					if (System.currentTimeMillis() - time>590400000L) {
						staleHint.setVisibility(View.VISIBLE);
					} else {
						staleHint.setVisibility(View.GONE);
					}
					adp.setData(data);
					adp.notifyDataSetChanged();
				}
			}
		}.execute("");

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adp.setSelectItem((int) id);
				adp.notifyDataSetInvalidated();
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
	}

	public void clickOk(View v) {

	}

	public void clickBack(View v) {
		finish();
	}
	/**
	 * 更新学校信息!
	 */
	public void clickUpdate() {

		final String odbh = System.currentTimeMillis() + "";
		staleHint.setVisibility(View.GONE);

		new LoadSchoolListTask(GlobalVar.selfDd, GlobalVar.ssu, code, 1) {

			@Override
			public void onYDResult(ArrayList<HashMap<String, String>> data) {
				srf.setRefreshing(false);

				String tStr = TimeUtil.getsj("yy-MM-dd", System.currentTimeMillis());
				lastUpdateText.setText(getString(R.string.select_club_lasttime_update)+tStr);

				if (data == null || data.isEmpty()) {
				} else {
					adp.setData(data);
				}

			}
		}.exc();

	}

}
