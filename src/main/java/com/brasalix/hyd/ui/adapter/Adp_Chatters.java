package com.brasalix.hyd.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.activity.Personalhomepage;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 聊友列表。行是用户资料(p1 dd, p2 昵称, p3 年龄, p4 性别, p5 签名, p33 头像)。
 * 点一行打开这个人的主页。
 */
public class Adp_Chatters extends BaseAdapter {

	private Activity act;
	private List<Map<String, String>> data;

	public Adp_Chatters(Activity act, List<Map<String, String>> data) {
		this.act = act;
		this.data = data;
	}

	/**
	 * 替换所有行。没有 p1(dd) 的行(如回应的包头)不是用户，不显示
	 */
	public void setData(List<Map<String, String>> rs) {
		List<Map<String, String>> ls = new ArrayList<Map<String, String>>();
		if (rs != null) {
			for (Map<String, String> row : rs) {
				if (row.get("p1") != null) {
					ls.add(row);
				}
			}
		}
		data = ls;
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
		if (v == null) {
			v = LayoutInflater.from(act).inflate(R.layout.adp_chatters, null);
		}
		final Map<String, String> row = data.get(position);
		ImageView tx = (ImageView) ViewHolder.get(v, R.id.ly_tx);
		TextView na = (TextView) ViewHolder.get(v, R.id.ly_na_text);
		TextView ageSex = (TextView) ViewHolder.get(v, R.id.ly_age_sex);
		TextView nr = (TextView) ViewHolder.get(v, R.id.ly_nr);

		String sex = row.get("p4");
		String age = row.get("p3");
		String head = row.get("p33");
		na.setText(row.get("p2"));
		nr.setText(row.get("p5"));
		if (SpecificStringUtil.isMan(sex)) {
			ageSex.setText(act.getString(R.string.men) + "  " + (age == null ? "" : age));
			ageSex.setBackgroundResource(R.drawable.border_man);
		} else {
			ageSex.setText(act.getString(R.string.women) + "  " + (age == null ? "" : age));
			ageSex.setBackgroundResource(R.drawable.border_woman);
		}
		// 没有头像时按性别显示默认头像
		if (head == null) {
			MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), tx,
					SpecificStringUtil.isMan(sex) ? R.drawable.mr_head : R.drawable.mr_headnv);
		} else {
			MyImageLoaderHelper.loadTx(act, head, sex, 2, tx);
		}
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
		i.putExtra("protocol", new HashMap<String, String>(row));
		i.putExtra("showEdite", false);
		act.startActivity(i);
	}
}
