/*
 * Main activity holding the message, circle and discover tabs plus one shared InputFragment4 input
 * bar. All four fragments are added once in onCreate and afterwards only shown or hidden, so each
 * keeps its state across tab switches. The input bar is visible only when the circle tab is
 * current and showInput has been called, and both conditions are rechecked when either changes.
 * onCreate also loads the own profile with LoadSelfTask and starts MhdService.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.CirclePartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.service.MhdService;
import com.brasalix.hyd.task.LoadSelfTask;
import com.brasalix.hyd.ui.activity.BaseActivity;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import wen.ddsjw.mhd.R;

/**
 * 主界面: 消息、圈子、发现三个标签，圈子群聊页显示时下面有输入栏
 */
public class FramentMain extends FragmentActivity {
	private Fragment[] tabs;
	private TextView[] tabViews;
	/**
	 * -1 means no tab yet, so the first showTab(0) is not skipped by the same-tab check.
	 */
	private int currentTab = -1;
	private InputFragment4 inputFragment;
	/** 圈子的群聊页要求显示输入栏 */
	private boolean inputWanted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.addAct(this);
		HiydApplication.commonClass.setFramentMain(this);
		setContentView(R.layout.act_main);
		tabViews = new TextView[] { (TextView) findViewById(R.id.main_tab_message),
				(TextView) findViewById(R.id.main_tab_circle),
				(TextView) findViewById(R.id.main_tab_discover) };
		tabs = new Fragment[] { new MessageFrament(), new CircleFrament(), new DiscoverFragment() };
		inputFragment = new InputFragment4();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : tabs) {
			// Every tab fragment is added hidden; showTab(0) right after the commit reveals the
			// message tab.
			ft.add(R.id.main_content, f).hide(f);
		}
		ft.add(R.id.main_input, inputFragment).commit();
		showTab(0);

		new LoadSelfTask(GlobalVar.selfDd, GlobalVar.ssu, this).exc();
		startService(new Intent(this, MhdService.class));
	}

	/** 从圈子搜索选了圈子回来: 显示圈子标签 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any intent delivered to the running activity switches to the circle tab.
		showTab(1);
	}

	public void clickTab(View v) {
		// Matches the clicked view by identity, so the layout's click handler must be set on these
		// exact TextViews.
		for (int i = 0; i < tabViews.length; i++) {
			if (tabViews[i] == v) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Selecting the current tab again does nothing and commits no transaction.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i == index) {
				ft.show(tabs[i]);
			} else {
				ft.hide(tabs[i]);
			}
			tabViews[i].setSelected(i == index);
		}
		ft.commit();
		currentTab = index;
		// Rechecked on every switch because leaving the circle tab must hide the input bar even
		// while inputWanted stays true.
		updateInputVisibility();
	}

	private void updateInputVisibility() {
		findViewById(R.id.main_input).setVisibility(
				inputWanted && currentTab == 1 ? View.VISIBLE : View.GONE);
	}

	public void hideInputKeyBoard() {
		// onTouchClick is called only once the input fragment has created its view.
		if (inputFragment.getView() != null) {
			inputFragment.onTouchClick();
		}
	}

	public void hideInput() {
		inputWanted = false;
		updateInputVisibility();
	}

	public void showInput() {
		inputWanted = true;
		updateInputVisibility();
	}

	public void insertStringToET(String s) {
		inputFragment.insertStringToEdt(s);
	}

	/** 圈子标签上的未读数 */
	public void updateUIOfCircleData() {
		int num = CirclePartVar.getCircleUnreadNum();
		String title = getString(R.string.main_tab_circle);
		// Zero or fewer unread shows the plain label; 7 unread shows the label followed by "(7)".
		tabViews[1].setText(num > 0 ? title + "(" + num + ")" : title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseActivity.addShowAct(this);
		MiStatInterface.recordPageStart(this, ".FramentMain");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
		BaseActivity.removeShowAct(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseActivity.removeAct(this);
		// Cleared only if the shared reference still points to this activity, not to a newer one.
		if (HiydApplication.commonClass.getFramentMain() == this) {
			HiydApplication.commonClass.setFramentMain(null);
		}
	}
}
