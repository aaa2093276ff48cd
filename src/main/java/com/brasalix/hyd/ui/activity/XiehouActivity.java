/*
 * Lists the users who liked the own account, read from YhXhxhDAO off the main thread. Each row
 * gets a combined age_sex text. A SimpleAdapter then binds p2 and age_sex to the two text views of
 * adp_xiehou, and the empty view shows when no rows come back.
 */
package com.brasalix.hyd.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brasalix.hyd.dao.YhXhxhDAO;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.SpecificStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 邂逅: 列出喜欢我的人(表 yh_xhxh 里 m 为自己的行，p2 昵称 p3 年龄 p4 性别)
 */
public class XiehouActivity extends BaseActivity {
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_xiehou);
		list = (ListView) findViewById(R.id.xiehou_list);
		list.setEmptyView(findViewById(R.id.xiehou_empty));
		findViewById(R.id.set_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new AsyncTask<Object, Object, ArrayList<HashMap<String, String>>>() {
			@Override
			protected ArrayList<HashMap<String, String>> doInBackground(Object... params) {
				ArrayList<HashMap<String, String>> rows = YhXhxhDAO.getAllBym(GlobalVar.selfDd);
				for (HashMap<String, String> row : rows) {
					// A missing age becomes an empty string, so the line never shows "null".
					String age = row.get("p3") == null ? "" : row.get("p3");
					// Anything isMan rejects is shown with the women label; there is no third
					// label.
					String sex = SpecificStringUtil.isMan(row.get("p4")) ? getString(R.string.men) : getString(R.string.women);
					// Two spaces separate sex and age; for example, the men label and age "25"
					// give "<men label>  25".
					row.put("age_sex", sex + "  " + age);
				}
				return rows;
			}

			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> rows) {
				list.setAdapter(new SimpleAdapter(XiehouActivity.this, rows, R.layout.adp_xiehou,
						new String[] { "p2", "age_sex" }, new int[] { R.id.xiehou_nick, R.id.xiehou_age_sex }));
			}
		}.execute("");
	}
}
