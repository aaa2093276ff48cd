/*
 * Shows a one-button confirmation at window position (x, y) that clears unread counts for every
 * single chat (type 1) or every group chat (type 2). Any other type makes the button just close
 * the menu. For groups it clears both the stored counts through Group_chat_Operation and the
 * in-memory counts in Group_chat_CacheData, row by row, using each row's "groupNo". The optional
 * icon shows resOpen while the menu is open and resClosed after any kind of dismissal; a null icon
 * skips both swaps.
 */
package com.brasalix.hyd.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 清除未读数的小菜单，弹在 (x, y)。type 1 清除全部单聊的未读数，2 清除全部群聊的未读数。
 * 弹出时图标用 resOpen，关闭后换回 resClosed
 */
public class ClearUnreadNumDialog extends Dialog {

	public ClearUnreadNumDialog(Context context, int theme) {
		super(context, theme);
	}

	public static ClearUnreadNumDialog show(Activity act, final int type, int x, int y, final View icon,
			int resOpen, final int resClosed) {
		final ClearUnreadNumDialog dialog = new ClearUnreadNumDialog(act, R.style.mmm);
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.dialog_clear_unread, null);
		layout.findViewById(R.id.clear_unread_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (type == 1) {
					Single_chat_Operation.cleanAllUnreadNumOfSingle();
				} else if (type == 2) {
					Group_chat_Operation.cleanAllUnreadNumOfGroup();
					// 群聊列表(GroupChatFrament)画的是内存里的 Group_chat_CacheData
					for (HashMap<String, String> row : Group_chat_CacheData.getInstance().data) {
						// setNum is called with 0 for every cached row, including rows that had no
						// unread messages, and receives the clicked view's context.
						Group_chat_CacheData.getInstance().setNum(row.get("groupNo"), 0, v.getContext());
					}
				}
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
		if (icon != null) {
			icon.setBackgroundResource(resOpen);
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (icon != null) {
					icon.setBackgroundResource(resClosed);
				}
			}
		});
		dialog.setOwnerActivity(act);
		dialog.show();
		return dialog;
	}
}
