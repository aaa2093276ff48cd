/*
 * Recommended microblog list that behaves exactly as FriendCircleAdp, copying rows at construction
 * and appending with addData.
 */
package com.brasalix.hyd.ui.adapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐微博列表: 行与好友微博相同，addData 追加后自己刷新
 */
public class WebListForFriendCirclAdp extends FriendCircleAdp {

	public WebListForFriendCirclAdp(int width, ArrayList<HashMap<String, String>> data,
			boolean showImg) {
		super(width, data, showImg);
	}
}
