/*
 * Shared base for small settings menus placed at window position (x, y). A subclass supplies the
 * current value, builds the request for a new value and applies a confirmed change. showMenu wires
 * each view id to its value. A click dismisses the menu and, only when the value differs from
 * current(), calls modify, which sends the request through MTBaseTask and reports the outcome in a
 * toast.
 */
package com.brasalix.hyd.ui.dialog;

import Net.IO.MTBaseTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 消息标签上改一项自己的设置的小菜单(SingleChat_OnlineDialog、SingleChat_Ds_Dialog)，弹在 (x, y)。
 * 选了和现在不同的一项时发修改请求，回复 p1 为 "1" 时由 onModified 保存
 */
abstract class SingleChat_SetDialog extends Dialog {
	protected Activity act;
	/** 服务器没有改时的提示 */
	private int failText;

	SingleChat_SetDialog(Activity act, int failText) {
		super(act, R.style.mmm);
		this.act = act;
		this.failText = failText;
	}

	/** 现在的设置 */
	abstract String current();

	/** 改为 value 的请求 */
	abstract Parameter pack(String value);

	/** 修改成功: 保存、换图标并广播 */
	abstract void onModified(String value);

	/**
	 * 弹出菜单 layout，点 ids[i] 改为 values[i]
	 */
	void showMenu(int layout, int[] ids, String[] values, int x, int y) {
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(layout, null);
		// ids and values are parallel arrays, and values must be at least as long as ids. Every id
		// must exist in the layout, or findViewById returns null and setting the listener throws.
		for (int i = 0; i < ids.length; i++) {
			final String value = values[i];
			v.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
					// 选的就是现在的设置时不发请求
					if (!value.equals(current())) {
						modify(value);
					}
				}
			});
		}
		setContentView(v);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
		setOwnerActivity(act);
		show();
	}

	private void modify(final String value) {
		new MTBaseTask(pack(value), MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// A null or empty result counts as failure and shows failText; onModified runs
				// only when the first row's p1 is "1".
				if (result != null && result.size() > 0 && "1".equals(result.get(0).get("p1"))) {
					onModified(value);
					Toast.makeText(act, act.getString(R.string.modify_success_note), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(act, act.getString(failText), Toast.LENGTH_SHORT).show();
				}
			}
		}.exc();
	}
}
