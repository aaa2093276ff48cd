/*
 * Holds references to the main fragment and three circle fragments. HiydApplication.onCreate
 * creates the one instance, and other code reaches it through HiydApplication.commonClass. Each
 * getter returns null until its setter runs. The fields are strong references, so a fragment stays
 * reachable from here until its setter is called again, for example with null.
 */
package com.brasalix.hyd.common;

import com.brasalix.hyd.ui.activity.frament.CircleFrament;
import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;
import com.brasalix.hyd.ui.activity.frament.CircleGroupListFragment;
import com.brasalix.hyd.ui.activity.frament.FramentMain;

/**
 * 当前活着的主界面和圈子页面，各自创建时登记，取不到时为null
 */
public class CommonClass {
	private FramentMain framentMain;
	private CircleFrament circleFrament;
	private CircleGroupChatFrament circleGroupChatFrament;
	private CircleGroupListFragment circleGroupListFragment;

	public FramentMain getFramentMain() {
		return framentMain;
	}

	public void setFramentMain(FramentMain framentMain) {
		this.framentMain = framentMain;
	}

	public CircleFrament getCircleFrament() {
		return circleFrament;
	}

	public void setCircleFrament(CircleFrament circleFrament) {
		this.circleFrament = circleFrament;
	}

	public CircleGroupChatFrament getCircleGroupChatFrament() {
		return circleGroupChatFrament;
	}

	public void setCircleGroupChatFrament(CircleGroupChatFrament circleGroupChatFrament) {
		this.circleGroupChatFrament = circleGroupChatFrament;
	}

	public CircleGroupListFragment getCircleGroupListFragment() {
		return circleGroupListFragment;
	}

	public void setCircleGroupListFragment(CircleGroupListFragment circleGroupListFragment) {
		this.circleGroupListFragment = circleGroupListFragment;
	}
}
