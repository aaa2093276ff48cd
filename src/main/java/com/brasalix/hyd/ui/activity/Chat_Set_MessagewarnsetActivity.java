/*
 * Notification settings screen with six checkboxes for sound and vibration in single chat, group
 * chat and friend messages, each backed by a string flag in GlobalVar. setValue checks a box when
 * its flag is "0", and click_ok turns each box back into "0" when checked or "1" when not. Only
 * when at least one flag differs from GlobalVar are all six saved through Setting.saveString4dd
 * under selfDd and copied into GlobalVar, after which the screen closes. Each click_ handler flips
 * exactly one box through setchecked.
 */
package com.brasalix.hyd.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;

import wen.ddsjw.mhd.R;

/**
 * 消息提示
 *
 */
public class Chat_Set_MessagewarnsetActivity extends BaseActivity
{

	private CheckBox cblydlsy;
	private CheckBox cblydlzd;
	private CheckBox cblyqlsy;
	private CheckBox cblyqlzd;
	private CheckBox cbhysy;
	private CheckBox cbhyzd;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_messagewarnset);
		
		initUi();
		
		setValue();
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void click_return(View v)
	{
		finish();
	}
	
	/**
	 *  点击单聊声音
	 * @param v
	 */
	public void click_lydlsy(View v)
	{
		setchecked(cblydlsy);
	}
	
	/**
	 * 点击单聊震动
	 * @param v
	 */
	public void click_lydlzd(View v)
	{
		setchecked(cblydlzd);
	}
	
	/**
	 * 点击群聊声音
	 * @param v
	 */
	public void click_lyqlsy(View v)
	{
		setchecked(cblyqlsy);
	}
	
	/**
	 * 点击群聊震动
	 * @param v
	 */
	public void click_lyqlzd(View v)
	{
		setchecked(cblyqlzd);
	}
	
	/**
	 * 点击好友声音
	 * @param v
	 */
	public void click_hysy(View v)
	{
		setchecked(cbhysy);
	}
	
	/**
	 * 点击好友震动
	 * @param v
	 */
	public void click_hyzd(View v)
	{
		setchecked(cbhyzd);
	}
	
	/**
	 * 选中状态取反
	 * @param cb
	 */
	private void setchecked(CheckBox cb)
	{
		// Toggling rather than setting means every tap reverses the box's previous state.
		cb.setChecked(!cb.isChecked());
	}
	
	/**
	 * 初始化UI
	 */
	private void initUi()
	{
		cblydlsy=(CheckBox) findViewById(R.id.cb_lydlsy);
		cblydlzd=(CheckBox) findViewById(R.id.cb_lydlzd);
		cblyqlsy=(CheckBox) findViewById(R.id.cb_lyqlsy);
		cblyqlzd=(CheckBox) findViewById(R.id.cb_lyqlzd);
		cbhysy=(CheckBox) findViewById(R.id.cb_hysy);
		cbhyzd=(CheckBox) findViewById(R.id.cb_hyzd);
	}
	
	/**
	 * 设置CB的值
	 */
	private void setValue()
	{
		// The mapping is inverted: "0" means enabled. For example, lydlsound "0" checks the box,
		// while "1" or any other value leaves it unchecked.
		if(GlobalVar.lydlsound.equals("0"))
		{
			cblydlsy.setChecked(true);
		}
		else
		{
			cblydlsy.setChecked(false);
		}
		if(GlobalVar.lydlshake.equals("0"))
		{
			cblydlzd.setChecked(true);
		}
		else
		{
			cblydlzd.setChecked(false);
		}
		if(GlobalVar.lyqlsound.equals("0"))
		{
			cblyqlsy.setChecked(true);
		}
		else
		{
			cblyqlsy.setChecked(false);
		}
		if(GlobalVar.lyqlshake.equals("0"))
		{
			cblyqlzd.setChecked(true);
		}
		else
		{
			cblyqlzd.setChecked(false);
		}
		if(GlobalVar.hysound.equals("0"))
		{
			cbhysy.setChecked(true);
		}
		else
		{
			cbhysy.setChecked(false);
		}
		if(GlobalVar.hyshake.equals("0"))
		{
			cbhyzd.setChecked(true);
		}
		else
		{
			cbhyzd.setChecked(false);
		}
	}
	
	/**
	 * 响应确认
	 */
	public void click_ok(View v)
	{
		boolean operation=true;
		String selfdd=GlobalVar.selfDd;
		String lydlsound,lydlshake,lyqlsound,lyqlshake,hysound,hyshake;
		
		// Same inverted rule as setValue, so opening and confirming without touching a box
		// reproduces the stored flags exactly.
		if(cblydlsy.isChecked())
		{
			lydlsound="0";
		}
		else
		{
			lydlsound="1";
		}
		if(cblydlzd.isChecked())
		{
			lydlshake="0";
		}
		else
		{
			lydlshake="1";
		}
		if(cblyqlsy.isChecked())
		{
			lyqlsound="0";
		}
		else
		{
			lyqlsound="1";
		}
		if(cblyqlzd.isChecked())
		{
			lyqlshake="0";
		}
		else
		{
			lyqlshake="1";
		}
		if(cbhysy.isChecked())
		{
			hysound="0";
		}
		else
		{
			hysound="1";
		}
		if(cbhyzd.isChecked())
		{
			hyshake="0";
		}
		else
		{
			hyshake="1";
		}
		
		// Comparing with GlobalVar first skips storage writes when nothing changed. If any single
		// flag differs, all six are rewritten; for example, changing only hyshake still saves the
		// other five with their old values.
		if(!GlobalVar.lydlsound.equals(lydlsound) || !GlobalVar.lydlshake.equals(lydlshake)
			|| !GlobalVar.lyqlsound.equals(lyqlsound) || !GlobalVar.lyqlshake.equals(lyqlshake)
			|| !GlobalVar.hysound.equals(hysound) || !GlobalVar.hyshake.equals(hyshake))
		{
			// Each value is stored per user under selfDd, with the same key name as its GlobalVar
			// field.
			Setting.saveString4dd(GlobalVar.selfDd, "lydlshake", lydlshake);
			Setting.saveString4dd(GlobalVar.selfDd, "lydlsound", lydlsound);
			Setting.saveString4dd(GlobalVar.selfDd, "lyqlshake", lyqlshake);
			Setting.saveString4dd(GlobalVar.selfDd, "lyqlsound", lyqlsound);
			Setting.saveString4dd(GlobalVar.selfDd, "hysound", hysound);
			Setting.saveString4dd(GlobalVar.selfDd, "hyshake", hyshake);
			// GlobalVar is updated after saving, so the comparison at the next confirm is made
			// against the values just stored.
			GlobalVar.lydlshake=lydlshake;
			GlobalVar.lydlsound=lydlsound;
			GlobalVar.lyqlsound=lyqlsound;
			GlobalVar.lyqlshake=lyqlshake;
			GlobalVar.hysound=hysound;
			GlobalVar.hyshake=hyshake;
		}
		
		if(operation)
		{
			finish();
		}
		
	}
	
	/**
	 * Copies the current box states into GlobalVar with the same checked-means-"0" rule. It then
	 * broadcasts "noteStatueChange" and shows a success toast, unregistering itself first so it
	 * runs once per registration.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1)
		{
			unregisterReceiver(this);
			if(cblydlsy.isChecked())
			{
				GlobalVar.lydlsound="0";
			}
			else
			{
				GlobalVar.lydlsound="1";
			}
			if(cblydlzd.isChecked())
			{
				GlobalVar.lydlshake="0";
			}
			else
			{
				GlobalVar.lydlshake="1";
			}
			if(cblyqlsy.isChecked())
			{
				GlobalVar.lyqlsound="0";
			}
			else
			{
				GlobalVar.lyqlsound="1";
			}
			if(cblyqlzd.isChecked())
			{
				GlobalVar.lyqlshake="0";
			}
			else
			{
				GlobalVar.lyqlshake="1";
			}
			if(cbhysy.isChecked())
			{
				GlobalVar.hysound="0";
			}
			else
			{
				GlobalVar.hysound="1";
			}
			if(cbhyzd.isChecked())
			{
				GlobalVar.hyshake="0";
			}
			else
			{
				GlobalVar.hyshake="1";
			}
			
			// Other parts of the app that listen for the "noteStatueChange" action are told that
			// the notification flags have changed.
			Intent i=new Intent("noteStatueChange");
			Chat_Set_MessagewarnsetActivity.this.sendBroadcast(i);
			Toast.makeText(getBaseContext(), getString(R.string.modify_success_note), Toast.LENGTH_SHORT).show();
		}		
	};
	
}
