/*
 * Lists the entries of one category, chosen by the "type" intent extra, in a multi-column view.
 * The server request uses the user's ids and page "1". Tapping an entry opens GuangBTActivity with
 * that entry's p1 and p3 fields and the same type.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f20_Pack;
import com.brasalix.hyd.ui.adapter.AdpGuangQk;
import com.brasalix.util.LocalUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class GuangActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private ArrayList<HashMap<String, String>> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guang);
		final MultiColumnListView pla = (MultiColumnListView) findViewById(R.id.pbl);
		String type = getIntent().getStringExtra("type");
		// Without a type the activity closes and makes no request.
		if (type == null) {
			finish();
		} else {
			TextView qkh = (TextView) findViewById(R.id.tv_qkh);
			// Only "1" and "2" set a title; any other type keeps the layout's own text.
			if (type.equals("1")) {
				qkh.setText(getString(R.string.fx_hi_ys));
			} else if (type.equals("2")) {
				qkh.setText(getString(R.string.fx_hi_mz));
			}
			findViewById(R.id.share_mgz).setVisibility(View.GONE);
			pla.setSelector(getResources().getDrawable(R.drawable.bg_trans));
			Parameter pa = Kk1_f20_Pack.pack_getQK(GlobalVar.selfDd,
					GlobalVar.ssu, "123", "1", type);
			MTBaseTask task = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
				@Override
				public void onResult(
						final ArrayList<HashMap<String, String>> result) {
					System.out.println(result);
					if (result != null) {
						if (!result.isEmpty()) {
							// The first row of the reply is dropped before display. The adapter
							// and the click handler both work on this trimmed list.
							result.remove(0);
							GuangActivity.this.result = result;
							pla.setAdapter(new AdpGuangQk(result, LocalUtil
									.getScreenWidthPx(GuangActivity.this)));
							pla.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										PLA_AdapterView<?> parent, View view,
										int position, long id) {
									// The item id, cast to int, is used as the index into the
									// trimmed result list.
									int i = (int) id;
									String qkh = result.get(i).get("p1");
									String qkbt = result.get(i).get("p3");
									Intent intent = new Intent(
											getApplicationContext(),
											GuangBTActivity.class);
									intent.putExtra("qkh", qkh);
									intent.putExtra("qkbt", qkbt);
									// The type is read from the launching intent again rather than
									// from the local captured above.
									String type = getIntent().getStringExtra(
											"type");
									intent.putExtra("type", type);
									startActivity(intent);
								}

							});
						}
					}
				}
			};
			task.exc();
			findViewById(R.id.iv_goTop).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The go-top button scrolls the column view back to its first
							// position.
							pla.smoothScrollToPosition(0, 0);
							System.err.println(1233211234567L);
						}
					});
		}
	}

	public void back(View view) {
		finish();
	}
}
