/*
 * Microblog feed adapter shared by the friend, circle and recommended lists. The constructor
 * copies the rows it is given, and addData appends a page and refreshes. getView binds one post:
 * avatar, nickname, time, text with faces, an optional picture, and the like and comment counts.
 * data is protected, and CircleMicroblogAdp replaces it directly.
 */
package com.brasalix.hyd.ui.adapter;

import android.content.Context;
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
 * 好友微博列表。行的键: dd 发布者, nik 昵称, sex 性别, icon 头像, tim 时间, det 内容,
 * dir 配图路径(可空), up 赞数, bcc 评论数。
 * showImg 为 true 时显示配图，宽度按屏幕宽 width 的一半。
 */
public class FriendCircleAdp extends BaseAdapter {
	private int width;
	protected ArrayList<HashMap<String, String>> data;
	private boolean showImg;

	public FriendCircleAdp(int width, ArrayList<HashMap<String, String>> data, boolean showImg) {
		this.width = width;
		// Copying means later changes to the caller's list do not reach the adapter; a null list
		// starts empty.
		this.data = data == null ? new ArrayList<HashMap<String, String>>()
				: new ArrayList<HashMap<String, String>>(data);
		this.showImg = showImg;
	}

	/**
	 * 追加一页并刷新
	 */
	public void addData(ArrayList<HashMap<String, String>> rows) {
		if (rows != null) {
			data.addAll(rows);
		}
		// Refreshes even when rows is null, which simply redraws the same list.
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
		Context ct = parent.getContext();
		if (convertView == null) {
			convertView = LayoutInflater.from(ct).inflate(R.layout.adp_wb_item, parent, false);
		}
		HashMap<String, String> row = data.get(position);
		ImageView head = ViewHolder.get(convertView, R.id.iv_wb_head);
		TextView nik = ViewHolder.get(convertView, R.id.tv_wb_nik);
		TextView tim = ViewHolder.get(convertView, R.id.tv_wb_tim);
		TextView det = ViewHolder.get(convertView, R.id.tv_wb_det);
		ImageView img = ViewHolder.get(convertView, R.id.iv_wb_img);
		TextView up = ViewHolder.get(convertView, R.id.tv_wb_up);
		TextView bcc = ViewHolder.get(convertView, R.id.tv_wb_bcc);

		MyImageLoaderHelper.loadTx(ct, row.get("icon"), row.get("sex"), 2, head);
		nik.setText(row.get("nik"));
		tim.setText(row.get("tim"));
		// A missing det is bound as empty text.
		SpecificStringUtil.setFaceText(det, row.get("det") == null ? "" : row.get("det"));
		String dir = row.get("dir");
		// The picture is shown only when showImg is on and the row has a non-empty dir. Otherwise
		// the view is hidden, so a recycled row never shows an old picture.
		if (showImg && dir != null && dir.length() > 0) {
			img.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img.getLayoutParams();
			// A square of half the screen width: 1080 gives 540 by 540.
			lp.width = width / 2;
			lp.height = width / 2;
			img.setLayoutParams(lp);
			MyImageLoaderHelper.loadImage(ImageLoader.getInstance(), MyImageLoaderHelper.defOption,
					img, dir);
		} else {
			img.setVisibility(View.GONE);
		}
		up.setText(ct.getString(R.string.wb_up_num, num(row.get("up"))));
		bcc.setText(ct.getString(R.string.wb_bcc_num, num(row.get("bcc"))));
		return convertView;
	}

	private static String num(String n) {
		// A null or zero-length count shows as 0, so a row without up reads as zero likes.
		return n == null || n.length() == 0 ? "0" : n;
	}
}
