/*
 * Help screen with two shortcuts and a feedback form. Tapping the call text opens the dialer with
 * a fixed number filled in, and tapping the email text opens a mail composer with no recipient.
 * chlick_send packs the typed advice into a request and sends it through MTBaseTask. A "1" reply
 * shows a success toast and closes the screen; any other reply shows a failure toast and keeps the
 * text for another try.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f10_Pack;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class Chat_Set_HelpActivity extends BaseActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_help);
		
		TextView tvcall=(TextView)findViewById(R.id.tvcall);
		tvcall.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				click_call();
			}
		});
		
		TextView tvemail=(TextView)findViewById(R.id.tvemail);
		tvemail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				click_email();
			}
		});
	}
	
	/**
	 * 点击打电话响应
	 */
	private void click_call()
	{
		// ACTION_DIAL only fills in the dialer, and the user must still press call, so this
		// activity places no call by itself.
		Uri uri=Uri.parse("tel:0100000000");
		Intent it=new Intent(Intent.ACTION_DIAL, uri);
		startActivity(it);
	}
	
	/**
	 * 点击发邮件响应
	 */
	private void click_email()
	{
		// A bare mailto: URI with ACTION_SENDTO offers only apps that handle email and leaves the
		// recipient empty.
		Uri uri=Uri.parse("mailto:");
		Intent it=new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(it);
	}
	
	/**
	 * 返回按钮监听
	 * @param v
	 */
	public void click_return(View v)
	{
		this.finish();
	}
	
	/**
	 * 发送意见
	 * @param view
	 */
	public void chlick_send(View view)
	{
		EditText etadvise=(EditText) findViewById(R.id.etadvise);
		String advise=etadvise.getText().toString();
		// Empty input never reaches the network; the user gets a toast asking for advice instead.
		if(advise!=null && advise.length()>0)
		{
			// The request's bh value is the current time in milliseconds, turned into a string by
			// concatenating it with "".
			String bh=""+System.currentTimeMillis();
			Parameter pa=Kk1_f10_Pack.pack_advise(GlobalVar.selfDd, GlobalVar.ssu, bh, advise);
			
			new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE)
			{
				@Override
				public void onResult(ArrayList<HashMap<String, String>> result)
				{
					// A null or empty result shows nothing, so the form stays open without
					// feedback.
					if(result!=null && result.size()>0)
					{
						String p1=result.get(0).get("p1");
						// Success depends only on p1 of the first row being "1"; any other value
						// shows the failure toast.
						if(p1.equals("1"))
						{
							Toast.makeText(Chat_Set_HelpActivity.this.getBaseContext(),
									getString(R.string.set_help_advice_send_success),
									Toast.LENGTH_SHORT).show();
							Chat_Set_HelpActivity.this.finish();
						}
						else
						{
							Toast.makeText(Chat_Set_HelpActivity.this.getBaseContext(), 
									getString(R.string.set_help_advice_send_fail), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}.exc();
		
		}
		else
		{
			Toast.makeText(this.getBaseContext(), 
					getString(R.string.set_help_import_advice), Toast.LENGTH_SHORT).show();
		}
	}
	
}
