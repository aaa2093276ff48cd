/*
 * Shows a sign-in toggle whose label follows a status held on the server. onCreate wires the label
 * click and the back control, then getOnStatus asks the server for the current status, while
 * clickQd flips the local status and sends it. Both network callbacks post a Message whose what is
 * 1 or 2 to the handler, which sets the label text. signStatus is shared by these paths and is
 * null until a status reply arrives.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class QianDaoActivity extends BaseActivity{

	/**
	 * what 1 shows the cancel label and what 2 the sign label; any other value, such as 0, leaves
	 * the label unchanged.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					qd_tv.setText(R.string.qiandao_cancle);
					break;
				}
				case 2:
				{
					qd_tv.setText(R.string.qiandao);
					break;
				}

			}
		}
	};


	private TextView qd_tv;
	private LinearLayout qiandao_back;
	/**
	 * Holds "1" or "2" after a status reply, null before one; clickQd later overwrites it with
	 * whatever the server returns under "on".
	 */
	private String signStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_qiandao);

		qd_tv = (TextView) findViewById(R.id.qd_tv);
        qd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickQd();
            }
        });

        qiandao_back = (LinearLayout) findViewById(R.id.qiandao_back);
        qiandao_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getOnStatus();

	}

	public void getOnStatus() {//查询签到状态
		// The current time in milliseconds as a decimal string, giving each request its own action
		// number.
		String bh = System.currentTimeMillis()+"";
		Parameter param = Kk1_f1_Pack.pack_qiandao_status(GlobalVar.selfDd,
				GlobalVar.ssu, bh);
		new MTBaseTask(param, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(final ArrayList<HashMap<String, String>> result) {
				if (result == null || result.isEmpty()) {
					Toast.makeText(getApplication(), R.string.operation_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					String flag = result.get(0).get("err");
					Message msg = new Message();
					// err "1" maps to status "1" and err "0" to status "2"; for example err "0"
					// posts what 2, which shows the sign label.
					if ("1".equals(flag)) {
                        signStatus = "1";
                    } else  if ("0".equals(flag)) {
                        signStatus = "2";
                    }
                    // Another err (e.g. an ended session) before any status leaves the label as it is.
                    if (signStatus != null) {
                        msg.what = Integer.parseInt(signStatus);
                        handler.sendMessage(msg);
                    }
				}
			}
		}.exc();
	}

    /**
	 * 点击事件
	 */
    public void clickQd() {
		String bh = System.currentTimeMillis()+"";//动作编号
		// Swaps "2" and "1" before sending; a null status, when no status reply has come, is sent
		// unchanged.
		if ("2".equals(signStatus)) {
			signStatus = "1";
		} else if ("1".equals(signStatus)) {
			signStatus = "2";
		}
		Parameter param = Kk1_f1_Pack.pack_qiandao(GlobalVar.selfDd,
				GlobalVar.ssu, bh, signStatus);
		new MTBaseTask(param, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(final ArrayList<HashMap<String, String>> result) {
				if (result == null || result.isEmpty()) {
					Toast.makeText(getApplication(), R.string.operation_fail,
							Toast.LENGTH_SHORT).show();
				} else {
					// The server's "on" value becomes the new local status, so the next click
					// flips from what the server reports.
					signStatus = result.get(0).get("on");
                    Message msg = new Message();
                    // A missing or non-numeric "on" makes the parse throw, what stays 0 and the
                    // handler ignores it, yet the success toast still shows.
                    try {
                        msg.what = Integer.parseInt(signStatus);
                    } catch (Exception e) {
                    }
                    handler.sendMessage(msg);
                    Toast.makeText(QianDaoActivity.this, R.string.set_ok,
                            Toast.LENGTH_SHORT).show();

				}
			}
		}.exc();
	}
}
