/*
 * Blacklist screen that loads in two stages. getlist shows the loading cover and registers
 * hmdReceiver under a one-off action named by the current time. It then calls
 * Relation_Operation.loadBlackList, and the reply is expected as a broadcast on that action
 * carrying a "data" list of dd strings. The receiver stores that list in HmdManage, resets
 * HmdManage.index to 1 and calls getlistinfo, which fetches user details for HmdManage.getDds()
 * through GetUserInfoTask and hands the rows to the adapter. Pull-to-refresh reruns the whole
 * chain, while load-more raises the index and fetches only details.
 */
package com.brasalix.hyd.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brasalix.hyd.common.HmdManage;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Relation_Operation;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.ui.adapter.Adp_Chat_Set_HmdManage;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wen.ddsjw.mhd.R;

/**
 * 黑名单管理界面
 *
 */
public class Chat_Set_HmdManageActivity extends BaseActivity
{
	private Adp_Chat_Set_HmdManage adp;
	/**
	 * Shared with the adapter when it is built; getlistinfo clears it when page 1 arrives so a
	 * refresh replaces the old rows.
	 */
	private ArrayList<HashMap<String, String>> data=new ArrayList<>();
	private SwipeReflushLayout srf;
	private ListView hmdlist;
	private View loadcover;
	/**
	 * Holds the first row of the latest user-info result, which is removed before the remaining
	 * rows go to the adapter.
	 */
	public HashMap<String, String> protocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_hmdmanage);
		intiUi();
		getlist();
	}
	
	/**
	 * 返回按钮
	 * @param v
	 */
	public void click_return(View v)
	{
		finish();
	}
	
	/**
	 * 初始化UI
	 */
	private void intiUi()
	{
		loadcover=findViewById(R.id.pbar1);
		
		hmdlist=(ListView) findViewById(R.id.hmd_list);
		srf=(SwipeReflushLayout) findViewById(R.id.hmd_srf);
		adp=new Adp_Chat_Set_HmdManage(this, data);			
		hmdlist.setAdapter(adp);

		srf.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				getlist();
			}
		});
		srf.setOnLoadListener(new SwipeReflushLayout.OnLoadListener()
		{
			@Override
			public void onLoad()
			{
				// The index is raised before getDds so the next page is read. If that page is
				// empty, the index is stepped back, so a later load-more asks for the same page
				// again: index 3 with nothing left returns to 2.
				HmdManage.index++;
				String[] dds=HmdManage.getDds();
				if(dds.length==0)
				{
					srf.setLoading(false);
					Toast.makeText(getBaseContext(), getResources().getString(R.string.no_more), Toast.LENGTH_SHORT).show();
					HmdManage.index--;
				}
				else
				{
					getlistinfo();
				}
				
			}
		});
	}
	
	public void getlist()
	{
		showLoadcover();
		String bh=""+System.currentTimeMillis();
		// A fresh action per call keeps separate requests apart, and registering before
		// loadBlackList means the receiver already exists when the reply arrives.
		registerReceiver(hmdReceiver, new IntentFilter(bh));
		Relation_Operation.loadBlackList(bh,this);
	}
	
	/**
	 * 获取需要显示的数据
	 */
	@SuppressWarnings("unchecked")
	public void getlistinfo()
	{	
		String[] dds=HmdManage.getDds();
		new GetUserInfoTask(GlobalVar.selfDd, GlobalVar.ssu, dds, "9", GlobalVar.hiydapp){
			@Override
			public void onUsersInfoResult(
					ArrayList<HashMap<String, String>> result)
			{
				
				// Both the refresh and load-more spinners are stopped whichever gesture started
				// the request, and whether it succeeded or not.
				srf.setLoading(false);
				srf.setRefreshing(false);
				hideLoadcover();
				if(result!=null  &&  result.size()>0)
				{
					protocol = result.remove(0);
					// 第一页(下拉刷新后重新加载)替换原来的列表
					if(HmdManage.index==1)
					{
						data.clear();
					}
					adp.setDate(result);
					adp.notifyDataSetChanged();
				}
				else
				{
					// A null or empty result is reported to the user as a connection timeout.
					Toast.makeText(getApplicationContext(), getString(R.string.connect_timeout), Toast.LENGTH_SHORT).show();
				}
				
			}
		}.exc();
	}
	
	
	BroadcastReceiver hmdReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Unregistering at once makes the receiver one-shot, matching the single-use action
			// created in getlist.
			unregisterReceiver(this);	
			hideLoadcover();
			@SuppressWarnings("unchecked")
			List<String> data = (List<String>) intent.getExtras().get("data");
			
			// With no list, no detail request is made and the rows already shown stay as they are.
			if(data==null)
			{
				data=new ArrayList<String>();
			}
			else
			{	
				HmdManage.setData(data);
				// Resetting to page 1 makes getlistinfo clear the old rows before showing the new
				// ones.
				HmdManage.index=1;
				getlistinfo();
			}
			
		}		
	};
	
	/**  
     * 显示加载条
     */  
     private void showLoadcover()  
     {  
          loadcover.setVisibility(View.VISIBLE);  
     }  
        
     /**  
     * 隐藏加载条  
      */  
     private void hideLoadcover()  
     {  
          loadcover.setVisibility(View.GONE);  
      }
}
