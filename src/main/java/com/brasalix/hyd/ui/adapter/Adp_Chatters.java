/*
 * Chatter list built on CircleMemberAdp's row layout, adding a filter and a click action. Calls to
 * setData keep only rows that have a p1 dd before handing them to the base class. Each row view
 * gets a click listener that opens the matching profile page. The activity is kept here as well
 * because the base class's copy is private.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.activity.Personalhomepage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊友列表: 行与圈成员相同(用户资料 p1 dd, p2 昵称, p3 年龄, p4 性别, p5 签名, p33 头像)。
 * 点一行打开这个人的主页。
 */
public class Adp_Chatters extends CircleMemberAdp {

	private Activity act;

	public Adp_Chatters(Activity act, List<Map<String, String>> data) {
		super(act);
		this.act = act;
		super.setData(data);
	}

	/**
	 * 替换所有行。没有 p1(dd) 的行(如回应的包头)不是用户，不显示
	 */
	@Override
	public void setData(List<Map<String, String>> rs) {
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		if (rs != null) {
			for (Map<String, String> row : rs) {
				if (row.get("p1") != null) {
					ls.add(row);
				}
			}
		}
		super.setData(ls);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		v = super.getView(position, v, parent);
		@SuppressWarnings("unchecked")
		final Map<String, String> row = (Map<String, String>) getItem(position);
		// Set on every bind because the view may be recycled; the new listener replaces the one
		// for the previous row.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				click_tx(row);
			}
		});
		return v;
	}

	/**
	 * 打开主页: 自己的 dd 打开自己的主页，别人的打开对方主页
	 */
	private void click_tx(Map<String, String> row) {
		String dd = row.get("p1");
		Intent i;
		if (dd.equals(GlobalVar.selfDd)) {
			i = new Intent(act, Personalhomepage.class);
		} else {
			i = new Intent(act, PersonalHomePage_OtherActivity.class);
		}
		i.putExtra("dd", dd);
		i.putExtra("code", GlobalVar.gco);
		// The row is copied into a new HashMap, which is Serializable, so it can travel as an
		// intent extra.
		i.putExtra("protocol", new HashMap<String, String>(row));
		i.putExtra("showEdite", false);
		act.startActivity(i);
	}
}
