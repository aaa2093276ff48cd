package com.brasalix.hyd.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 圈微博列表: 每行一条微博(dd作者、nik昵称、sex性别、icon头像、tim时间、det内容、dir图片、up赞数、bcc评论数)
 */
public class CircleMicroblogAdp extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/** 图片边长: 屏幕宽度的一半 */
	private int picWidth;
	/** 是否显示微博的图片 */
	private boolean showPic;

	public CircleMicroblogAdp(int screenWidth, boolean showPic) {
		this.picWidth = screenWidth / 2;
		this.showPic = showPic;
	}

	/**
	 * 换成新的微博列表并刷新，null时清空
	 */
	public void setData(ArrayList<HashMap<String, String>> rows) {
		data = rows == null ? new ArrayList<HashMap<String, String>>() : rows;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adp_circle_microblog, parent,
					false);
		}
		HashMap<String, String> row = data.get(position);
		ImageView head = ViewHolder.get(convertView, R.id.iv_microblog_head);
		TextView nick = ViewHolder.get(convertView, R.id.tv_microblog_nik);
		TextView time = ViewHolder.get(convertView, R.id.tv_microblog_tim);
		TextView det = ViewHolder.get(convertView, R.id.tv_microblog_det);
		ImageView pic = ViewHolder.get(convertView, R.id.iv_microblog_pic);
		TextView count = ViewHolder.get(convertView, R.id.tv_microblog_count);

		String sex = row.get("sex");
		MyImageLoaderHelper.loadTx(parent.getContext(), row.get("icon"), sex, 2, head);
		nick.setText(row.get("nik"));
		time.setText(row.get("tim"));
		SpecificStringUtil.setFaceText(det, row.get("det") == null ? "" : row.get("det"));
		String dir = row.get("dir");
		if (showPic && dir != null && dir.length() > 0) {
			pic.setVisibility(View.VISIBLE);
			pic.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picWidth));
			MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), MyImageLoaderHelper.defOption, pic, dir);
		} else {
			pic.setVisibility(View.GONE);
		}
		count.setText(parent.getContext().getString(R.string.microblog_count, num(row.get("up")), num(row.get("bcc"))));
		return convertView;
	}

	private static String num(String n) {
		return n == null ? "0" : n;
	}
}
