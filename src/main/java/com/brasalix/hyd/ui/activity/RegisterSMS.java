/*
 * Asks for a phone number, prefilled from GlobalVar.phone, and sends it to the server with
 * Kk1_f1_Pack.pack_change_telephone. The reply decides the result code. Only when the first reply
 * row has p1 equal to "1" is the number stored in GlobalVar.phone. Either way the activity
 * finishes once the reply arrives, and the caller reads InputFragment4.RESULT_OK or RESULT_NO.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;
import com.brasalix.hyd.ui.activity.frament.InputFragment4;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 确认手机号: 服务器记下手机号(修改资料 p1=7)后保存到 GlobalVar.phone(领分享积分时发送)，
 * 返回结果码 InputFragment4.RESULT_OK(101)；服务器没有记下时返回 RESULT_NO(102)
 */
public class RegisterSMS extends BaseActivity {
	private EditText etPhone;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_sms);
		etPhone = (EditText) findViewById(R.id.et_sms_phone);
		btnOk = (Button) findViewById(R.id.btn_sms_ok);
		if (GlobalVar.phone != null) {
			etPhone.setText(GlobalVar.phone);
		}
	}

	public void clickOk(View v) {
		// Trimmed so that a number made only of spaces counts as empty and is rejected before any
		// request is sent.
		final String phone = etPhone.getText().toString().trim();
		if (phone.length() == 0) {
			Toast.makeText(this, R.string.sms_phone_not_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled so a second tap cannot send another request while this one is pending; it is
		// never re-enabled because onResult always finishes the activity.
		btnOk.setEnabled(false);
		new MTBaseTask(Kk1_f1_Pack.pack_change_telephone(phone), MTBaseTask.SEND_DEFULTE) {

			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// A null or empty reply leaves p1 null, which falls into the RESULT_NO branch.
				String p1 = null;
				if (result != null && !result.isEmpty()) {
					p1 = result.get(0).get("p1");
				}
				if ("1".equals(p1)) {
					GlobalVar.phone = phone;
					setResult(InputFragment4.RESULT_OK);
				} else {
					LogUtil.loge(getClass().getName(), "phone not saved p1=" + p1);
					setResult(InputFragment4.RESULT_NO);
				}
				finish();
			}
		}.exc();
	}

	public void clickBack(View v) {
		finish();
	}
}
