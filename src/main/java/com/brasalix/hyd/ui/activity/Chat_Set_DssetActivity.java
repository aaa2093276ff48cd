/*
 * Lets the user pick one of three options for the ds setting and saves the choice on the server.
 * The start state comes from GlobalVar.ds_statue. Each option's row and checkbox share one
 * listener, which ticks only its box, stores the code in ds and sends the change when it differs
 * from the current state. Only a reply with p1 equal to "1" updates GlobalVar.ds_statue and the
 * per-user Setting store, then broadcasts ds_change.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class Chat_Set_DssetActivity extends BaseActivity {
	/**
	 * Pending code: "1", "2" or "0" for the first, second and third option. It can differ from
	 * GlobalVar.ds_statue until the server accepts it.
	 */
	private String ds;
	private LinearLayout lltds1, lltds2, lltds3;
	private CheckBox cbds1, cbds2, cbds3;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_lyset_dsset);

		ds = GlobalVar.ds_statue;
		initUi();

		View.OnClickListener ds1 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cbds1.setChecked(true);
				cbds2.setChecked(false);
				cbds3.setChecked(false);
				ds = "1";
				// No request is sent for the option already in force.
				if (!GlobalVar.ds_statue.equals(ds)) {
					broadcast();
				}
			}
		};

		lltds1.setOnClickListener(ds1);
		cbds1.setOnClickListener(ds1);

		View.OnClickListener ds2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cbds1.setChecked(false);
				cbds2.setChecked(true);
				cbds3.setChecked(false);
				ds = "2";
				if (!GlobalVar.ds_statue.equals(ds)) {
					broadcast();
				}
			}
		};
		lltds2.setOnClickListener(ds2);
		cbds2.setOnClickListener(ds2);

		View.OnClickListener ds3 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cbds1.setChecked(false);
				cbds2.setChecked(false);
				cbds3.setChecked(true);
				// The third option maps to "0", not "3".
				ds = "0";
				if (!GlobalVar.ds_statue.equals(ds)) {
					broadcast();
				}
			}
		};

		lltds3.setOnClickListener(ds3);
		cbds3.setOnClickListener(ds3);
	}

	private void broadcast() {
		// Example: with ds_statue "1", a tap on the second option sets ds to "2", which differs,
		// so the request goes out. A failed reply leaves ds_statue at "1" even though the second
		// box stays ticked.
		String bh = System.currentTimeMillis()+"ds";
		Parameter pa = Kk1_f1_Pack.pack_modify_dslimit(GlobalVar.selfDd,GlobalVar.ssu,bh,ds);
		new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE){

			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// A null or empty result shows the same failure toast as a code other than "1".
				if(result!=null&&result.size()>0){
					String resultCode = result.get(0).get("p1");
					if("1".equals(resultCode)){
						GlobalVar.ds_statue = ds;
						Setting.saveString4dd(GlobalVar.selfDd,
								"ds_statue", ds);
						sendBroadcast(new Intent("ds_change"));
						Toast.makeText(getBaseContext(),getString(R.string.modify_success_note), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getBaseContext(),getString(R.string.location_modify_dsset_not), Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(getBaseContext(),getString(R.string.location_modify_dsset_not), Toast.LENGTH_SHORT).show();
				}
				
			}}.exc();
	}

	public void click_return(View v) {
		finish();
	}

	private void initUi() {
		lltds1 = (LinearLayout) findViewById(R.id.ds1);
		lltds2 = (LinearLayout) findViewById(R.id.ds2);
		lltds3 = (LinearLayout) findViewById(R.id.ds3);
		cbds1 = (CheckBox) findViewById(R.id.cbds1);
		cbds2 = (CheckBox) findViewById(R.id.cbds2);
		cbds3 = (CheckBox) findViewById(R.id.cbds3);

		if (ds.equals("1")) {
			cbds1.setChecked(true);
			cbds2.setChecked(false);
			cbds3.setChecked(false);
		} else if (ds.equals("0")) {
			cbds1.setChecked(false);
			cbds2.setChecked(false);
			cbds3.setChecked(true);
		} else {
			// Any value other than "1" or "0" shows the second option as chosen.
			cbds1.setChecked(false);
			cbds2.setChecked(true);
			cbds3.setChecked(false);
		}
	}
}
