/*
 * Shows the user's own profile with the other-user screen. The relation block is hidden, and the
 * view fills from GlobalVar.selfinfoHash when that map is present, otherwise it loads like another
 * user's page.
 */
package com.brasalix.hyd.ui.activity;

import android.view.View;

import com.brasalix.hyd.entity.GlobalVar;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 自己的主页: 用同一个界面显示 GlobalVar.selfinfoHash, 不显示和别人的关系
 */
public class Personalhomepage extends PersonalHomePage_OtherActivity {

	@Override
	protected void loadData() {
		// Hidden first, so neither path shows the relation controls.
		findViewById(R.id.personal_relation).setVisibility(View.GONE);
		if (GlobalVar.selfinfoHash != null) {
			// The screen gets a copy, so changes made to data do not reach GlobalVar.selfinfoHash.
			setData(new HashMap<String, String>(GlobalVar.selfinfoHash));
			initui(true);
		} else {
			// 自己的资料还没取回时和别人的主页一样读库再请求
			super.loadData();
		}
	}
}
