/*
 * Small popup for the chat-partner filter, with its top-left corner placed at the extras w and h.
 * Each button stores a code in the own account's "userlike" setting and finishes with RESULT_OK.
 * HandlerForChatters reads the same key, with "1" as the default, when it loads chatters.
 */
package com.brasalix.hyd.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;

import wen.ddsjw.mhd.R;

/**
 * 聊友筛选的小窗口，左上角放在 extra (w,h) 处。选不限/女/男后存为本账号的 "userlike"
 * ("1" 不限, "2" 女, "3" 男)，以 RESULT_OK 返回。
 */
public class SelectionActivty extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selection);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// LEFT|TOP gravity makes x and y offsets from the top-left corner; missing extras put the
		// window at 0,0.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = getIntent().getIntExtra("w", 0);
		lp.y = getIntent().getIntExtra("h", 0);
		window.setAttributes(lp);
	}

	public void clickAll(View v) {
		choose("1");
	}

	public void clickNv(View v) {
		choose("2");
	}

	public void clickNan(View v) {
		choose("3");
	}

	private void choose(String q) {
		Setting.saveString4dd(GlobalVar.selfDd, "userlike", q);
		setResult(RESULT_OK);
		finish();
	}
}
