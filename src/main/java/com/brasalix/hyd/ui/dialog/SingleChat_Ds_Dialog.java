/*
 * Lets the user choose who may start a chat with them, one of the codes "0", "1" or "2", through
 * the shared menu flow in SingleChat_SetDialog. It compares against and updates
 * GlobalVar.ds_statue and sends the change with pack_modify_dslimit. On success it stores the
 * value for the user, recolors the ds icon and broadcasts "ds_change".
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
 * 选择谁可以和我搭讪，弹在 (x, y): "0" 所有人(绿), "1" 只有我喜欢的人(黄), "2" 任何人都不可以(红)。
 * 和 Chat_Set_DssetActivity 发同一个请求，回复 p1 为 "1" 时保存、换图标并广播 "ds_change"
 */
public class SingleChat_Ds_Dialog extends SingleChat_SetDialog {
	private ImageView ds;

	private SingleChat_Ds_Dialog(Activity act, ImageView ds) {
		super(act, R.string.location_modify_dsset_not);
		this.ds = ds;
	}

	public static SingleChat_Ds_Dialog show(Activity act, ImageView ds, int x, int y) {
		SingleChat_Ds_Dialog dialog = new SingleChat_Ds_Dialog(act, ds);
		dialog.showMenu(R.layout.dialog_ds, new int[] { R.id.ds_zero, R.id.ds_one, R.id.ds_two },
				new String[] { "0", "1", "2" }, x, y);
		return dialog;
	}

	@Override
	String current() {
		return GlobalVar.ds_statue;
	}

	@Override
	Parameter pack(String value) {
		// The third argument is a millisecond timestamp followed by the letters ds.
		return Kk1_f1_Pack.pack_modify_dslimit(GlobalVar.selfDd, GlobalVar.ssu, System.currentTimeMillis() + "ds", value);
	}

	@Override
	void onModified(String value) {
		GlobalVar.ds_statue = value;
		Setting.saveString4dd(GlobalVar.selfDd, "ds_statue", value);
		if ("0".equals(value)) {
			ds.setBackgroundResource(R.drawable.hi_green);
		} else if ("1".equals(value)) {
			ds.setBackgroundResource(R.drawable.hi_yellow);
		} else {
			ds.setBackgroundResource(R.drawable.hi_red);
		}
		act.sendBroadcast(new Intent("ds_change"));
	}
}
