/*
 * Password change screen. click_modify checks the typed old password against the value stored in
 * Setting under "self_pwd" and requires the new one to be at least four characters. It then packs
 * both with Kk1_f1_Pack and sends them through MTBaseTask. On a "1" reply the new password
 * replaces the stored one, is_pwdnote is set to false, and the screen closes.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 修改密码界面
 *
 */
public class Chat_Set_PwdsetActivity extends BaseActivity
{
	private EditText originalpwd;
	private EditText newpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_pwdset);
		
		initUi();
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void click_return(View v)
	{
		this.finish();
	}
	
	/**
	 * 确认修改
	 * @param V
	 */
	public void click_modify(View V)
	{
		// The locally stored password is the reference for the old-password check; on a mismatch
		// the field is cleared and nothing is sent.
		String pwd_old=Setting.getString(this, "self_pwd",null);
		String pwd_original=originalpwd.getText().toString();
		
		if(!pwd_old.equals(pwd_original))
		{
			originalpwd.setText("");
			Toast.makeText(getBaseContext(), 
					getString(R.string.set_pwdset_oldpwd_error), 
					Toast.LENGTH_SHORT).show();
		}
		else
		{
			final String pwd_new=newpwd.getText().toString();
			if(pwd_new!=null && pwd_new.length()>0)
			{
				// Length counts characters, so "abc" is refused and "abcd" is accepted.
				if(pwd_new.length()<4)
				{
					Toast.makeText(getBaseContext(), 
							getString(R.string.set_pwdset_editpwd_not_lessforth),
									Toast.LENGTH_SHORT).show();
				}
				else
				{ 
					String dd=GlobalVar.selfDd;
					String ssu=GlobalVar.ssu;
					// The request number is the current time in milliseconds as a string, built
					// the same way as on the other settings screens.
					String bh=""+System.currentTimeMillis();
					
					Parameter pa=Kk1_f1_Pack.pack_modify_pwd(dd, ssu, bh, pwd_new,pwd_old);
					
					new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE)
					{
						@Override
						public void onResult(
								ArrayList<HashMap<String, String>> result)
						{
							// Success needs a non-empty result whose first row has p1 equal to
							// "1"; anything else, including no result, shows the failure toast.
							if(result!=null && result.size()>0 && "1".equals(result.get(0).get("p1")))
							{
								String p1=result.get(0).get("p1");
								if(p1!=null && p1.length()>0)
								{
									// The stored password changes only after the server confirms,
									// so a failed request leaves the old one in place for the next
									// check.
									Setting.saveString(getApplication(), "self_pwd",pwd_new);
									Setting.saveBoolean(getApplication(), "is_pwdnote", false);
									Toast.makeText(getBaseContext(), getString(R.string.set_pwdset_modify_pwd_success),
											Toast.LENGTH_SHORT)
											.show();
									Chat_Set_PwdsetActivity.this.finish();
								}
							}
							else
							{
								Toast.makeText(getBaseContext(), getString(R.string.set_pwdset_modify_pwd_fail),
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					}.exc();
				}
			}
			else
			{
				Toast.makeText(getBaseContext(), 
						getString(R.string.set_pwdset_editpwd_notnull), 
						Toast.LENGTH_SHORT).show();
			}
		
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initUi()
	{
		originalpwd=(EditText) findViewById(R.id.originalpwd);
		newpwd=(EditText) findViewById(R.id.newpwd);
	}
	
}
