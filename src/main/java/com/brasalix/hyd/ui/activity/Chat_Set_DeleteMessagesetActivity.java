/*
 * Screen with three actions that wipe chat history: group leave-message chats, single
 * leave-message chats and friend chats. Each confirmed action registers broadcast receivers under
 * fresh action strings made from the current time, then passes those strings to the data-operation
 * classes that do the deleting. The receivers react when those actions are broadcast. The static
 * type field records which action ran, so the shared receivers know whether group data must be
 * reloaded.
 */
package com.brasalix.hyd.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.operation.dataOperation.Relation_Operation;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

public class Chat_Set_DeleteMessagesetActivity extends BaseActivity {
	/**
	 * "0" means group leave-message chats, "1" single leave-message chats and "2" friend chats.
	 * The field is static, so it keeps the last choice across instances.
	 */
	public static String type = "0";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_deletemessageset);

		TextView deletelyql = (TextView) findViewById(R.id.lyql);
		TextView deletelydl = (TextView) findViewById(R.id.lydl);
		TextView deletehydl = (TextView) findViewById(R.id.hydl);
		deletelyql.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空留言群聊的聊天记录
				click_deletelyql();
			}
		});
		deletelydl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空留言单聊的聊天记录
				click_deletelydl();
			}
		});
		deletehydl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空好友单聊的聊天记录
				click_deletehydl();
			}
		});
	}

	public void click_return(View v) {
		finish();
	}

	/**
	 * Handles the end of the record delete. It unregisters itself first, so each registration
	 * serves one broadcast. Only for type "0" does it reload the group chat cache and send
	 * GROUPMESSAGE_DELETE.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Chat_Set_DeleteMessagesetActivity.this.unregisterReceiver(this);
			if (!type.equals("2") && !type.equals("1") && type.equals("0")) {
				Group_chat_Operation.loadGroupChatCache(GlobalVar.selfDd,
						getApplicationContext());
				context.sendBroadcast(new Intent("GROUPMESSAGE_DELETE"));
			}
			Toast.makeText(getBaseContext(), getString(R.string.del_success),
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles the end of the cache delete and is one-shot like receiver.
	 */
	private BroadcastReceiver cacheReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Chat_Set_DeleteMessagesetActivity.this.unregisterReceiver(this);
			if (!type.equals("2") && !type.equals("1") && type.equals("0")) {
				Group_chat_Operation.loadGroupChatCache(GlobalVar.selfDd,
						getBaseContext());
				// 圈子里的群列表也去掉已清空的群
				for (HashMap<String, String> row : new ArrayList<HashMap<String, String>>(
						HiydApplication.groupListDataSourcePartVar.getDataSource())) {
					// The list is copied before the loop, so rows removed by deleteOneGroupCache
					// do not disturb the iteration. Every row present at that moment is removed by
					// its groupNo.
					HiydApplication.groupListDataSourcePartVar.deleteOneGroupCache(row.get("groupNo"));
				}
			}
			Toast.makeText(getApplicationContext(),
					getString(R.string.del_success), Toast.LENGTH_SHORT).show();
		}
	};
	private BroadcastReceiver friendsReceiver = new BroadcastReceiver() {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			Chat_Set_DeleteMessagesetActivity.this.unregisterReceiver(this);
			// The friends' dd values arrive as a List under "data" and are copied into an array
			// for the delete calls. With a null or empty list nothing is registered or deleted,
			// and no toast appears.
			List<String> data = (List<String>) intent.getExtras().get("data");
			if (data != null && data.size() > 0) {
				String dd[] = new String[data.size()];
				for (int i = 0; i < data.size(); i++) {
					dd[i] = data.get(i);
				}
				String bh = System.currentTimeMillis() + "";
				registerReceiver(receiver, new IntentFilter(bh));
				Single_chat_Operation.deleteBydd(dd, getBaseContext(), bh);

				// The cache is cleared under its own action, handled by cacheReceiver.
				String bh1=System.currentTimeMillis()+"c";
				registerReceiver(cacheReceiver, new IntentFilter(bh1));
				Single_chat_Operation.deleteCacheBydd(GlobalVar.selfDd,dd,
						getBaseContext(),bh1);
			}
		}
	};

	private void click_deletelyql() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sure_operation))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.set_delmessage_isdel_alllyql))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Example: a time of 12345 gives the action "12345" here and
								// "12345c" below, so the two receivers never share an action, even
								// within the same millisecond.
								String bh = System.currentTimeMillis() + "";
								// type is set before the deletes start, so both receivers treat
								// this as a group clear.
								type = "0";
								registerReceiver(receiver, new IntentFilter(bh));
								Group_chat_Operation.deleteqlBydd(
										GlobalVar.selfDd, getBaseContext(), bh);
								
								String bh1 = System.currentTimeMillis() + "c";
								registerReceiver(cacheReceiver, new IntentFilter(bh1));
								Group_chat_Operation.deleteCacheqlBydd(
										GlobalVar.selfDd, getBaseContext(), bh1);
								// GroupSingNum is cleared in memory at once, while
								// Group_chat_cacheDao.cleanSingnum runs on operation_threadpool,
								// so the database work stays off the UI thread.
								GroupSingNum.getInstance().clean();
								HiydApplication.operation_threadpool.execute(new Runnable(){

									@Override
									public void run() {
										Group_chat_cacheDao.cleanSingnum(GlobalVar.selfDd,GlobalVar.hiydapp);
										
									}
									
								});		
							}
						}).setNegativeButton(getString(R.string.cancle), null)
				.show();
	}

	private void click_deletelydl() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sure_operation))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.set_delmessage_isdel_alllydl))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String bh = System.currentTimeMillis() + "";
								// With type "1" the receivers skip the group reloads and only show
								// the toast.
								type = "1";
								registerReceiver(receiver, new IntentFilter(bh));
								Single_chat_Operation.deletelyBydd(
										GlobalVar.selfDd, getBaseContext(), bh);
								
								String bh1=System.currentTimeMillis()+"c";
								registerReceiver(cacheReceiver, new IntentFilter(bh1));
								Single_chat_Operation.deleteCacheLyBydd(GlobalVar.selfDd,
										getBaseContext(),bh1);
							}
						}).setNegativeButton(getString(R.string.cancle), null)
				.show();
	}

	private void click_deletehydl() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.sure_operation))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.set_delmessage_isdel_allhy))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// type "2" likewise keeps the receivers from reloading group data
								// once the friend deletes finish.
								type = "2";
								String bh = System.currentTimeMillis() + "";
								// Friends are loaded first. friendsReceiver then runs the actual
								// deletes once their dd list comes back.
								registerReceiver(friendsReceiver,
										new IntentFilter(bh));
								Relation_Operation.loadFrends(bh,
										getBaseContext());
							}
						}).setNegativeButton(getString(R.string.cancle), null)
				.show();
	}
}
