/*
 * Dialog that switches whether the user receives messages from one group. showGroupLimitDialog
 * stores the caller's values, then initView builds and shows the layout, and setLisentener
 * attaches the handlers. Picking the option that differs from groupLimit sends an enter or leave
 * request through MTBaseTask. On success the code stores the new limit locally, recolors qdView,
 * reports the value to the owner activity, shows a toast and closes the dialog. Cancelling or
 * dismissing the dialog cancels a pending request.
 */
package com.brasalix.hyd.ui.dialog;

import Net.IO.MTBaseTask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.packdata.Kk6_pack;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.util.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class GroupLimitDialog extends Dialog {

	public GroupLimitDialog(Context context, int theme) {
		super(context, theme);
	}

	private LinearLayout llreceive;
	private LinearLayout llunreceive;
	private CheckBox cbreceive;
	private CheckBox cbunreceive;
	/**
	 * Non-null only while a request is pending; onResult resets it, and qlBroadcast sends nothing
	 * while it is set.
	 */
	private MTBaseTask task;
	/**
	 * Group type code that qlBroadcast turns into a busytype and passes to the request packers.
	 */
	private String stateType;
	private String gbh;
	private String gname;
	private View qdView;
	/**
	 * Current receive state: "0" means not receiving, and any other value, including null, is
	 * shown as receiving.
	 */
	private String groupLimit;

	private void initView(Activity act) {
		LayoutInflater inflate = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.ql_limitdialog, null);
		// The dialog content fills the whole screen.
		layout.setLayoutParams(new ViewGroup.LayoutParams(LocalUtil.getScreenWidthPx(act), LocalUtil.getScreenHeightPx(act)));

		ImageView jiao = (ImageView) layout.findViewById(R.id.qllimit_jiao);
		// The arrow's margins are given in dp and converted to pixels for the current density.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) jiao.getLayoutParams();
		lp.rightMargin = LocalUtil.dip2px(act, 30);
		lp.topMargin = LocalUtil.dip2px(act, 46);
		jiao.setLayoutParams(lp);

		llreceive = (LinearLayout) layout.findViewById(R.id.ll_qllimit_receive);
		llunreceive = (LinearLayout) layout.findViewById(R.id.ll_qllimit_unreceive);

		cbreceive = (CheckBox) layout.findViewById(R.id.cb_qllimit_receive);
		cbunreceive = (CheckBox) layout.findViewById(R.id.cb_qllimit_unreceive);
		if ("0".equals(groupLimit)) {
			cbreceive.setChecked(false);
			cbunreceive.setChecked(true);
		} else {
			cbreceive.setChecked(true);
			cbunreceive.setChecked(false);
		}

		TextView hl = (TextView) layout.findViewById(R.id.tv_qllimit_hl);
		hl.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GroupLimitDialog.this.cancel();
			}
		});

		// The dialog is shown here, before setLisentener attaches the click handlers.
		setContentView(layout, layout.getLayoutParams());
		setOwnerActivity(act);
		this.show();
	}

	private void setLisentener() {
		// Both cancel and dismiss stop a pending request, so closing the dialog in either way
		// abandons it.
		setOnCancelListener(new OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				if (task != null) {
					task.cancel();
				}
			}
		});
		setOnDismissListener(new OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (task != null) {
					task.cancel();
				}
			}
		});

		// Each checkbox and its surrounding row share one listener, so tapping either one acts the
		// same.
		cbreceive.setOnClickListener(click_Receive);
		llreceive.setOnClickListener(click_Receive);
		cbunreceive.setOnClickListener(click_Unreceive);
		llunreceive.setOnClickListener(click_Unreceive);

	}

	View.OnClickListener click_Receive = new View.OnClickListener() {

		public void onClick(View v) {
			// Choosing the state that groupLimit already holds does nothing; otherwise the boxes
			// flip at once, before the server answers.
			if (!"1".equals(groupLimit)) {
				cbreceive.setChecked(true);
				cbunreceive.setChecked(false);
				qlBroadcast("1");
				closeOptionsMenu();
			}
		}
	};

	View.OnClickListener click_Unreceive = new View.OnClickListener() {

		public void onClick(View v) {
			if (!"0".equals(groupLimit)) {
				cbreceive.setChecked(false);
				cbunreceive.setChecked(true);
				qlBroadcast("0");
			}
		}
	};

	/**
	 * Fields are set before initView because it reads groupLimit, and setLisentener runs afterward
	 * because it uses views that initView creates.
	 */
	public static GroupLimitDialog showGroupLimitDialog(Activity act, String stateType, String gbh, String gname, View qdView, String groupLimit) {
		final GroupLimitDialog dialog = new GroupLimitDialog(act, R.style.mmm);
		dialog.stateType = stateType;
		dialog.gbh = gbh;
		dialog.gname = gname;
		dialog.qdView = qdView;
		dialog.groupLimit = groupLimit;

		dialog.initView(act);
		dialog.setLisentener();

		return dialog;
	}

	/**
	 * 进入或退出消息群，切换群消息接收限制
	 */
	private void qlBroadcast(String qllimit) {
		// While a request is pending, further taps still flip the checkboxes but send nothing.
		if (task == null) {
			final String dd = GlobalVar.selfDd;
			String ssu = GlobalVar.ssu;
			// The current time in milliseconds, as a string, numbers the request.
			String bh = System.currentTimeMillis() + "";
			String busytype = "";
			// Maps group types to business types, for example "3" to "6" and "12" to "2"; "18"
			// passes through unchanged and unknown types leave an empty string.
			if ("3".equals(stateType)) {
				busytype = "6";
			} else if ("5".equals(stateType)) {
				busytype = "5";
			} else if ("12".equals(stateType)) {
				busytype = "2";
			} else if ("4".equals(stateType)) {
				busytype = "7";
			} else if ("2".equals(stateType)) {
				busytype = "1";
			} else if ("18".equals(stateType)) {
				busytype = stateType;
			}

			Parameter pa;
			// "1" packs an enter request, which also carries the group name; any other value packs
			// a leave request.
			if ("1".equals(qllimit)) {
				pa = Kk6_pack.pack_enterMessageGroup(stateType, dd, ssu, bh, gbh, busytype, gname);
			} else {
				pa = Kk6_pack.pack_outMessageGroup(stateType, dd, ssu, bh, gbh, busytype);
			}

			task = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {

				@Override
				public void onResult(ArrayList<HashMap<String, String>> result) {
					// Cleared first so that a later tap can send again, whether this request
					// succeeded or failed.
					task = null;
					// Success is an "err" of "1" in the first result row; a null or empty result
					// shows the same failure toast as any other error.
					if (result != null && result.size() > 0) {
						final String err = result.get(0).get("err");

						if ("1".equals(err)) {
							Group_chat_Operation.setGroupLimit(dd, gbh, qllimit, getOwnerActivity());//改变消息接收限制本地
							// The new state is the one requested: "1" means now receiving, so the
							// background is green and "1" is reported. The owner activity must be a
							// ChatActivity_for_Group.
							if ("1".equals(qllimit)) {
								qdView.setBackgroundResource(R.drawable.hi_green);
								((ChatActivity_for_Group)getOwnerActivity()).setQlxz("1");
							} else {
								qdView.setBackgroundResource(R.drawable.remove);	
								((ChatActivity_for_Group)getOwnerActivity()).setQlxz("0");
							}
							Toast.makeText(GlobalVar.this_, R.string.modify_success_note, Toast.LENGTH_SHORT).show();
							// Any exception from closing the dialog is swallowed, so the success
							// toast has already been shown regardless.
							try {
								if (GroupLimitDialog.this.isShowing()) {
									GroupLimitDialog.this.cancel();
								}
							} catch (Exception e) {
							}
						} else {
							Toast.makeText(GlobalVar.this_, R.string.location_modify_groupchat_note, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(GlobalVar.this_, R.string.location_modify_groupchat_note, Toast.LENGTH_SHORT).show();
					}
				}
			};
			task.exc();
		}
	}
}
