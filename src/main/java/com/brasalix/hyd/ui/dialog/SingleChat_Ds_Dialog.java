package com.brasalix.hyd.ui.dialog;

import Net.IO.MTBaseTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 选择谁可以和我搭讪，弹在 (x, y): "0" 所有人(绿), "1" 只有我喜欢的人(黄), "2" 任何人都不可以(红)。
 * 和 Chat_Set_DssetActivity 发同一个请求，回复 p1 为 "1" 时保存、换图标并广播 "ds_change"
 */
public class SingleChat_Ds_Dialog extends Dialog {

	public SingleChat_Ds_Dialog(Context context, int theme) {
		super(context, theme);
	}

	public static SingleChat_Ds_Dialog show(final Activity act, final ImageView ds, int x, int y) {
		final SingleChat_Ds_Dialog dialog = new SingleChat_Ds_Dialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_ds, null);
		int[] ids = { R.id.ds_zero, R.id.ds_one, R.id.ds_two };
		final String[] values = { "0", "1", "2" };
		for (int i = 0; i < ids.length; i++) {
			final String value = values[i];
			layout.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					modify(act, ds, value);
				}
			});
		}
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}

	private static void modify(final Activity act, final ImageView ds, final String value) {
		// 选的就是现在的设置时不发请求
		if (value.equals(GlobalVar.ds_statue)) {
			return;
		}
		String bh = System.currentTimeMillis() + "ds";
		Parameter pa = Kk1_f1_Pack.pack_modify_dslimit(GlobalVar.selfDd, GlobalVar.ssu, bh, value);
		new MTBaseTask(pa, 0) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				if (result != null && result.size() > 0 && "1".equals(result.get(0).get("p1"))) {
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
					Toast.makeText(act, act.getString(R.string.modify_success_note), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, act.getString(R.string.location_modify_dsset_not), Toast.LENGTH_SHORT).show();
				}
			}
		}.exc();
	}
}
