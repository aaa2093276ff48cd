/*
 * Circle microblog list that uses FriendCircleAdp's rows; unlike addData, setData replaces the
 * whole list.
 */
package com.brasalix.hyd.ui.adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈微博列表: 行与好友微博相同，setData 换成新的微博列表
 */
public class CircleMicroblogAdp extends FriendCircleAdp {

	public CircleMicroblogAdp(int screenWidth, boolean showPic) {
		super(screenWidth, null, showPic);
	}

	/**
	 * 换成新的微博列表并刷新，null时清空
	 */
	public void setData(ArrayList<HashMap<String, String>> rows) {
		// The given list is held directly, not copied.
		data = rows == null ? new ArrayList<HashMap<String, String>>() : rows;
		notifyDataSetChanged();
	}
}
