/*
 * Shows the customer-service text held in the in-memory session list. The back button finishes the
 * screen, and a placeholder string is shown when no type-4 row exists.
 */
package com.brasalix.hyd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;

import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 客服: 显示会话列表里客服一行(type 4)的消息 det
 */
public class ChatActivity_for_CustomerService extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_service);
		findViewById(R.id.set_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String det = null;
		// The loop does not stop at the first match, so the last type-4 row wins.
		for (Map<String, String> row : HiydApplication.singlechatpartVar.getSin_datasource()) {
			if ("4".equals(row.get("type"))) {
				det = row.get("det");
			}
		}
		TextView tv = (TextView) findViewById(R.id.customer_service_det);
		if (det != null) {
			tv.setText(det);
		} else {
			// Shown when no row has type "4", or when the matching row has no det.
			tv.setText(R.string.customer_service_none);
		}
	}
}
