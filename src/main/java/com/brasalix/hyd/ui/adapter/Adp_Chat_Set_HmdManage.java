/*
 * Blacklist adapter that grows page by page. setDate appends the rows that carry a p1, and getView
 * shows an avatar, a nickname and a sex-and-age line for each. The constructor keeps the given
 * list, or makes a new empty one for null, so appended rows also land in the caller's list.
 * setDate does not call notifyDataSetChanged, so the caller must refresh the list after adding a
 * page.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 黑名单列表。行是用户资料: p1 dd, p2 昵称, p3 年龄, p4 性别, p33 头像。
 * HmdManage 每次给一页，所以 setDate 把新的一页加在后面。
 */
public class Adp_Chat_Set_HmdManage extends BaseAdapter {
	private Activity act;
	private ArrayList<HashMap<String, String>> data;

	public Adp_Chat_Set_HmdManage(Activity act,
			ArrayList<HashMap<String, String>> data) {
		this.act = act;
		this.data = data != null ? data : new ArrayList<HashMap<String, String>>();
	}

	/**
	 * 追加一页，没有 p1 的行(协议头)不显示
	 */
	public void setDate(ArrayList<HashMap<String, String>> result) {
		if (result != null) {
			for (HashMap<String, String> row : result) {
				// A page of header, user A and user B adds two rows, A and B.
				if (row.get("p1") != null) {
					data.add(row);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null)
			v = LayoutInflater.from(act).inflate(R.layout.adp_hmd_item, null);
		HashMap<String, String> row = data.get(position);

		ImageView tx = (ImageView) v.findViewById(R.id.hmd_tx);
		TextView nick = (TextView) v.findViewById(R.id.hmd_nick);
		TextView sexage = (TextView) v.findViewById(R.id.hmd_sexage);

		String sex = row.get("p4");
		MyImageLoaderHelper.loadTx(act, row.get("p33"), sex, 2, tx);
		String name = row.get("p2");
		// Falls back to the dd when no nickname is stored.
		nick.setText(name != null ? name : row.get("p1"));
		// 性别 + 年龄
		String sexStr = SpecificStringUtil.isMan(sex) ? act.getString(R.string.men)
				: act.getString(R.string.women);
		String age = row.get("p3");
		// A missing age leaves only the sex text, with no trailing space.
		sexage.setText(age != null ? sexStr + " " + age : sexStr);
		return v;
	}
}
