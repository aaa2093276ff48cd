/*
 * Shows the sign-in messages of one group. onCreate clears the group's unread sign-in count and
 * registers a one-shot receiver under a unique action. It then asks
 * Group_chat_Operation.loadSingMessageByZrdd_gno to load the messages and broadcast them under
 * that action. The receiver unregisters itself on the first broadcast and fills the list. The
 * registed flag lets onDestroy unregister only when no broadcast has come.
 */
package com.brasalix.hyd.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.ui.adapter.SingAdp;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 群的签到列表。由 ChatActivity_for_Group 打开，带着同样的 extra: f, gno_now, gco_now, gna_now。
 * 签到消息从群聊消息表读出(Group_chat_Operation.loadSingMessageByZrdd_gno 以广播送回)；打开后该群的未读签到数清零。
 */
public class Sing_for_Group extends BaseActivity {

	private String gno_now;
	private String gna_now;
	private ListView list;
	/**
	 * True while dataReceiver is registered, so it is unregistered exactly once; unregistering a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean registed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sing_for_group);
		gno_now = getIntent().getStringExtra("gno_now");
		gna_now = getIntent().getStringExtra("gna_now");

		TextView title = (TextView) findViewById(R.id.tv_qd_title);
		// A missing group name shows the title with an empty name instead of the text "null".
		title.setText(getString(R.string.sing_for_group_title, gna_now == null ? "" : gna_now));
		list = (ListView) findViewById(R.id.qd_list);
		list.setEmptyView(findViewById(R.id.tv_qd_empty));

		// 读本群的签到消息，看过后不再算未读
		GroupSingNum.getInstance().cleanGno(gno_now);
		// The action is the current millisecond time plus "qd", so this screen only receives the
		// broadcast for its own request.
		String bh = System.currentTimeMillis() + "qd";
		// Registered before the load request so that a fast reply is not broadcast before anything
		// listens.
		registerReceiver(dataReceiver, new IntentFilter(bh));
		registed = true;
		Group_chat_Operation.loadSingMessageByZrdd_gno(GlobalVar.selfDd, gno_now, getApplicationContext(), bh);
	}

	private BroadcastReceiver dataReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(this);
			registed = false;
			ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) intent
					.getSerializableExtra("data");
			// A missing data extra shows the empty view instead of failing on the cast result.
			if (data == null) {
				data = new ArrayList<HashMap<String, String>>();
			}
			list.setAdapter(new SingAdp(data));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registed) {
			unregisterReceiver(dataReceiver);
		}
	}

	/**
	 * 返回键
	 */
	public void back(View v) {
		finish();
	}
}
