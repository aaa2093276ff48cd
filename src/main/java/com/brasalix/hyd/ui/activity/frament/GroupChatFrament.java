/*
 * Lists cached group-chat rows held by the Group_chat_CacheData singleton. onCreateView registers
 * its adapter with that singleton so the cache can drive the list. A tap opens the group chat with
 * fields copied from the cached row. A long press asks for confirmation and then deletes the group
 * both through Group_chat_Operation and from the cache. change() and onResume only re-notify the
 * adapter; they never reload data.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.hyd.ui.adapter.Adp_groupCache;
import com.brasalix.hyd.ui.dialog.Attention_Dialog;
import com.brasalix.hyd.ui.dialog.ClearUnreadNumDialog;

import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 组聊Frament
 *
 */
public class GroupChatFrament extends Fragment {
	private View contextView;
	private ListView lv;
	private Adp_groupCache adp_cache;
	private Handler handler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contextView = inflater.inflate(R.layout.act_group_chat_cache, null);
		initUi();
		adp_cache = new Adp_groupCache(getActivity());
		lv.setAdapter(adp_cache);
		// The singleton keeps this adapter. It is assigned after initUi, so the listeners read the
		// adapter only when an event fires.
		Group_chat_CacheData.getInstance().setAdp(adp_cache);
		return contextView;
	}

	private void initUi() {
		lv = (ListView) findViewById(R.id.chatlist);
		lv.setDividerHeight(0);
		lv.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The row id is checked against the cache size before it is used as an index, so a
				// stale id from a shrunken list is ignored.
				if(Group_chat_CacheData.getInstance().data.size() > id)
				{
					Map<String, String> 
					   row=Group_chat_CacheData.getInstance().data.get((int)id);
					Intent i = new Intent(GlobalVar.this_, ChatActivity_for_Group.class);
					// Maps cached keys to the chat screen's extras: "groupNo" becomes gno_now,
					// "q6" becomes gco_now and "q7" becomes gna_now.
					i.putExtra("f", row.get("f"));
					i.putExtra("gno_now", row.get("groupNo"));
					i.putExtra("gco_now", row.get("q6"));
					i.putExtra("gna_now", row.get("q7"));
					startActivity(i);
				    
				}
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(Group_chat_CacheData.getInstance().data.size() > id)
				{
					final HashMap<String,String> row =(HashMap<String,String>) adp_cache.getRow((int)id);
					 // A new handler is made on each long press and captures that press's row.
					 // Only message 1, the code passed to the dialog, deletes the group in storage
					 // and then removes the row from the cache.
					 handler = new Handler(){
						  @Override
						  public void handleMessage(Message msg) {
								switch (msg.what) {
								case 1:
								    Group_chat_Operation.deleteByGno(row.get("groupNo"), GlobalVar.selfDd,getActivity());
								        Group_chat_CacheData.getInstance().removeRow(row,getActivity());
									break;
								default:
									break;
							    }
							};
					};
					
					Attention_Dialog.showAttention_Dialog(getActivity(),handler, getString(R.string.del_gctip),1);
				}
				// Returns true on every long press so the event is consumed, including when the id
				// is out of range.
				return true;
			
			}
		});
		
		findViewById(R.id.ll_xpc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The container and the icon open the same dialog. The container passes its child
				// xpc view, so both paths hand the dialog the icon view along with the two image
				// resources.
				ClearUnreadNumDialog.show(getActivity(),2,
                        v.getLeft()+80,v.getBottom(),
                        v.findViewById(R.id.xpc),
                        R.drawable.xpc2,
                        R.drawable.xpc1);
			}
		});
		findViewById(R.id.xpc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClearUnreadNumDialog.show(getActivity(),2,
						v.getLeft()+80,v.getBottom(),
						v,
						R.drawable.xpc2,
						R.drawable.xpc1);
			}
		});
	}

	/**
	 * Only redraws from current adapter data, and does nothing before onCreateView has created the
	 * adapter.
	 */
	public void change(){
		if(adp_cache!=null){
     		adp_cache.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private View findViewById(int id){
		return contextView.findViewById(id);
	}

	@Override
	public void onResume() {
	super.onResume();
	if(adp_cache!=null){
		adp_cache.notifyDataSetChanged();
	}
	}
}
