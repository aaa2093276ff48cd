package com.brasalix.hyd.entity;

import com.brasalix.hyd.ui.activity.RecommendActivity;

/**
 * 推荐微博的共享数据
 */
public class FriendCirclePartVar {
	/** 打开着的推荐微博页 */
	public static RecommendActivity recommendActivity;
}
