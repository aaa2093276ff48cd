/*
 * Circle member adapter: each row shows the avatar, nickname, sex-and-age badge and signature of
 * one user profile. setData swaps in the caller's list by reference and leaves the refresh to the
 * caller. getView finds child views through ViewHolder, so recycled rows skip findViewById.
 * Adp_Chatters builds on this class.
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
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 圈成员列表: 每行一个用户资料(p1号码、p2昵称、p3年龄、p4性别、p5签名、p33头像)
 */
public class CircleMemberAdp extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

	public CircleMemberAdp(Activity act) {
		activity = act;
		inflater = LayoutInflater.from(act);
	}

	/**
	 * 换成这一页的成员，调用者负责notifyDataSetChanged
	 */
	public void setData(List<Map<String, String>> rows) {
		// The list is not copied, so later edits to it by the caller show on the next refresh.
		data = rows;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adp_circle_member, parent, false);
		}
		Map<String, String> row = data.get(position);
		ImageView head = ViewHolder.get(convertView, R.id.member_head);
		TextView nick = ViewHolder.get(convertView, R.id.member_nick);
		TextView ageSex = ViewHolder.get(convertView, R.id.member_age_sex);
		TextView sign = ViewHolder.get(convertView, R.id.member_sign);

		String sex = row.get("p4");
		nick.setText(row.get("p2"));
		// A missing age shows as an empty string instead of the text null.
		String age = row.get("p3") == null ? "" : row.get("p3");
		// Anything isMan rejects takes the women branch.
		if (SpecificStringUtil.isMan(sex)) {
			ageSex.setText(String.format("%s  %s", activity.getString(R.string.men), age));
			// Both branches set the text and the background, so a recycled row never keeps the
			// other sex's badge.
			ageSex.setBackgroundResource(R.drawable.border_man);
		} else {
			ageSex.setText(String.format("%s  %s", activity.getString(R.string.women), age));
			ageSex.setBackgroundResource(R.drawable.border_woman);
		}
		sign.setText(row.get("p5"));
		MyImageLoaderHelper.loadTx(activity, row.get("p33"), sex, 2, head);
		return convertView;
	}
}
