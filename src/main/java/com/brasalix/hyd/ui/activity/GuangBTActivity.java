/*
 * Shows the contents of one entry, identified by the "qkh" and "qkbt" extras, in the same
 * multi-column layout as the category list. The back button and the hardware back key both open
 * MgzShareDialog instead of closing the activity. The dialog is kept in a field so onDestroy can
 * cancel it.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f20_Pack;
import com.brasalix.hyd.ui.adapter.AdpGuangBTQk;
import com.brasalix.hyd.ui.dialog.MgzShareDialog;
import com.brasalix.util.LocalUtil;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class GuangBTActivity extends BaseActivity {

	String qkh;// 当前qkh编号
	String qkbt;
	Dialog dialog;
	private String type;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guang);
		final MultiColumnListView pla = (MultiColumnListView) findViewById(R.id.pbl);
		// A missing extra leaves qkh or qkbt null, and both are passed on as they are to the
		// request and the dialogs.
		qkh = getIntent().getStringExtra("qkh");
		qkbt = getIntent().getStringExtra("qkbt");
		type = getIntent().getStringExtra("type");
		TextView tv = (TextView) findViewById(R.id.tv_qkh);
		tv.setText(qkbt);
		pla.setSelector(getResources().getDrawable(R.drawable.bg_trans));

		Parameter pa = Kk1_f20_Pack.pack_getContent(GlobalVar.selfDd,
				GlobalVar.ssu, "123", qkh);

		MTBaseTask task = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(final ArrayList<HashMap<String, String>> result) {
				if (result != null) {
					if (!result.isEmpty()) {
						// The first reply row is dropped before the rest is handed to the adapter.
						result.remove(0);
						pla.setAdapter(new AdpGuangBTQk(result, LocalUtil.getScreenWidthPx(GuangBTActivity.this)));
						pla.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(PLA_AdapterView<?> parent,
									View view, int position, long id) {
								String url = result.get((int) id).get("p1");
							}
						});
					}
				}
			}
		};
		task.exc();
		findViewById(R.id.iv_goTop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pla.smoothScrollToPosition(0, 0);
			}
		});

	}

	public void back(View view) {
		// The on-screen back button opens the share dialog and does not call finish.
		dialog = MgzShareDialog.show(this, qkh, qkbt);
	}

	public void share(View view) {
		showShare(qkh, qkbt);
	}

	public void showShare(String qkpcode, String qkbt) {
		MgzShareDialog.share(this, qkbt);
	}

	public String toUnicode(String str) {
		char[] arChar = str.toCharArray();
		int iValue = 0;
		String uStr = "";
		for (int i = 0; i < arChar.length; i++) {
			iValue = (int) str.charAt(i);
			if (iValue <= 256) {
				uStr += "\\" + Integer.toHexString(iValue);
			} else {
			uStr += "\\u" + Integer.toHexString(iValue);
			}
		}
		return uStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// For the back key the dialog is shown and super is skipped, so the default back handling
		// in onKeyDown does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog = MgzShareDialog.show(this, qkh, qkbt);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Any share dialog still on screen is cancelled before the activity is torn down.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		super.onDestroy();
	}
}
