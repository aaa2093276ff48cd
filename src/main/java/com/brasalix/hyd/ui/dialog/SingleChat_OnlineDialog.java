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
 * 选择在线("14")或隐身("13")，弹在 (x, y)。
 * 服务器回复 p1 为 "1" 时保存状态、换图标并广播 "onlinestatus_change"
 */
public class SingleChat_OnlineDialog extends Dialog {

	public SingleChat_OnlineDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SingleChat_OnlineDialog show(final Activity act, final ImageView status, int x, int y) {
		final SingleChat_OnlineDialog dialog = new SingleChat_OnlineDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_online, null);
		layout.findViewById(R.id.online_zx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				modify(act, status, "14");
			}
		});
		layout.findViewById(R.id.online_ys).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				modify(act, status, "13");
			}
		});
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

	private static void modify(final Activity act, final ImageView status, final String value) {
		// 选的就是现在的状态时不发请求
		if (value.equals(GlobalVar.online_statue)) {
			return;
		}
		String bh = System.currentTimeMillis() + "";
		Parameter pa = Kk1_f1_Pack.pack_modify_Status(GlobalVar.selfDd, GlobalVar.ssu, bh, value);
		new MTBaseTask(pa, 0) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				if (result != null && result.size() > 0 && "1".equals(result.get(0).get("p1"))) {
					GlobalVar.online_statue = value;
					Setting.saveString4dd(GlobalVar.selfDd, "online_statue", value);
					status.setBackgroundResource("13".equals(value) ? R.drawable.ys : R.drawable.zx);
					act.sendBroadcast(new Intent("onlinestatus_change"));
					Toast.makeText(act, act.getString(R.string.modify_success_note), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, act.getString(R.string.operation_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}.exc();
	}
}
