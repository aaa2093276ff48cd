/*
 * Switches the user between online ("14") and invisible ("13") through the shared
 * SingleChat_SetDialog menu flow. The selection is compared with GlobalVar.online_statue and a
 * change is sent with pack_modify_Status. On a "1" reply the value is stored globally and for the
 * user, the status icon is updated and "onlinestatus_change" is broadcast. A failed reply shows
 * the generic operation-failed text.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import wen.ddsjw.mhd.R;

/**
 * 选择在线("14")或隐身("13")，弹在 (x, y)。
 * 服务器回复 p1 为 "1" 时保存状态、换图标并广播 "onlinestatus_change"
 */
public class SingleChat_OnlineDialog extends SingleChat_SetDialog {
	private ImageView status;

	private SingleChat_OnlineDialog(Activity act, ImageView status) {
		super(act, R.string.operation_fail);
		this.status = status;
	}

	public static SingleChat_OnlineDialog show(Activity act, ImageView status, int x, int y) {
		SingleChat_OnlineDialog dialog = new SingleChat_OnlineDialog(act, status);
		dialog.showMenu(R.layout.dialog_online, new int[] { R.id.online_zx, R.id.online_ys }, new String[] { "14", "13" }, x, y);
		return dialog;
	}

	@Override
	String current() {
		return GlobalVar.online_statue;
	}

	@Override
	Parameter pack(String value) {
		return Kk1_f1_Pack.pack_modify_Status(GlobalVar.selfDd, GlobalVar.ssu, System.currentTimeMillis() + "", value);
	}

	@Override
	void onModified(String value) {
		GlobalVar.online_statue = value;
		Setting.saveString4dd(GlobalVar.selfDd, "online_statue", value);
		// Only "13" shows the invisible icon; every other value, not just "14", shows online.
		status.setBackgroundResource("13".equals(value) ? R.drawable.ys : R.drawable.zx);
		act.sendBroadcast(new Intent("onlinestatus_change"));
	}
}
