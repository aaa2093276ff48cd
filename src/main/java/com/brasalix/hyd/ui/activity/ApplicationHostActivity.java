/*
 * Screen where the user enters a phone number and applies for group-owner rights. Confirming shows
 * a progress dialog and starts two independent server requests: a phone change through MTBaseTask
 * and an application through a pool thread. Each successful reply bumps the shared
 * CircleSettingPartVar counter, and the success message appears only when the counter reaches two.
 * Any failure closes the dialog at once. closeProgressBar is the single exit: it cancels the
 * dialog, finishes the screen and shows the message.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;
import Net.IO.SendDataThread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.CircleSettingPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;
import com.brasalix.hyd.packdata.Kk1_f21_Pack;
import com.brasalix.hyd.ui.dialog.ProgressBar_Dialog;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 申请群主界面
 */
public class ApplicationHostActivity extends BaseActivity implements View.OnClickListener {
	private Button applicationhostcancelbutton;
	private Button applicationhostsurebutton;
	
	private ProgressBar_Dialog cvd;
	private EditText telephoneEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_host);
		findView();
		initView();

	}

	private void initView() {
		applicationhostcancelbutton.setOnClickListener(this);
		applicationhostsurebutton.setOnClickListener(this);
	}

	private void findView() {
		applicationhostcancelbutton = (Button) findViewById(R.id.application_host_cancel_button);
		applicationhostsurebutton = (Button) findViewById(R.id.application_host_sure_button);
		telephoneEditText=(EditText) findViewById(R.id.telephone_edit_text);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.application_host_sure_button:
			applicationHostOperation();
			break;
		case R.id.application_host_cancel_button:
			finish();
			break;

		default:
			break;
		}
	}

	private void applicationHostOperation() {
		// 这一次的两个回复重新计数(上次失败时留下的计数不算)
		CircleSettingPartVar.initFlag();
		// The dialog is shown before either request starts, because closeProgressBar acts only
		// while this dialog is showing.
		cvd = ProgressBar_Dialog
				.showProgressBar_Dialog(ApplicationHostActivity.this,
						new Handler(), "", 1);

		changeSelfTelephone();
		applicationRequest();

	}	
	/**
	 * The work is posted to the main looper because the application reply arrives on a pool
	 * thread, and postAtFrontOfQueue runs it ahead of other pending UI work. A call that finds the
	 * dialog null or not showing does nothing.
	 */
	private void closeProgressBar(final String reminder){
		Handler handler =new Handler(Looper.getMainLooper());
		handler.postAtFrontOfQueue(new Runnable() {
			
			@Override
			public void run() {
				if (cvd != null && cvd.isShowing()) {
					cvd.cancel();
					finish();
					Toast.makeText(GlobalVar.hiydapp, reminder,
							Toast.LENGTH_SHORT).show();
				}			

			}
		});
	
	}

	/*
	 * 更改自身手机号
	 */
	private void changeSelfTelephone(){
		
		String tel = String.valueOf(telephoneEditText.getText());
		
		
		Parameter parameter=Kk1_f1_Pack.pack_change_telephone(tel);

		new MTBaseTask(parameter, MTBaseTask.SEND_DEFULTE){

			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// p1 holds the result code, and "1" means the number was changed, which counts as
				// one of the two needed successes.
				String resultCode=result.get(0).get("p1");
				if(resultCode.equals("1")){
					// 手机号修改成功
					CircleSettingPartVar.flagPlusPlus();
					// Example: the phone reply comes first and moves the count from 0 to 1, so
					// nothing closes; the application reply then makes it 2 and shows success.
					if (CircleSettingPartVar.isEqualTwo()) {
						String success = "申请成功！我们的客服美眉会在三天之内与您联系的";
						CircleSettingPartVar.initFlag();
						closeProgressBar(success);
					}
				}else{
					LogUtil.loge(this.getClass().getName(), "err="+resultCode);
					String failed = String.format("申请失败! 错误码为%s", resultCode);
					closeProgressBar(failed);
				}
				
			}
		}.exc();
		
	}
	
	
	/**
	 * 
	 * 通知服务器添加群主权限
	 * 
	 */
	private void applicationRequest() {
		byte[] sendData= Kk1_f21_Pack.pack_applicationHost();
		HiydApplication.database_threadpool.execute(new applicationHost(sendData,this));
		
	}
	/**
	 * This class runs on HiydApplication.database_threadpool, so its UI effects go through
	 * closeProgressBar. The context passed in must be this activity, because it is cast to it.
	 */
	class applicationHost extends SendDataThread{
		private byte[] sendByte;
		private ApplicationHostActivity applicationHostActivity;
		public applicationHost(byte[] sendByte,Context context){
			this.sendByte=sendByte;
			applicationHostActivity = (ApplicationHostActivity)context;
		}
		@Override
		public void run() {
			super.run();
			byte[] serverByte = sendEncryDataAndGetServerData(sendByte);
			HashMap<?, ?> map =getModeOneMap(serverByte);
			// Here the code is read from the "err" key, and "1" again means success.
			String err = (String) map.get("err");
			
			if(err.equals("1")){
				CircleSettingPartVar.flagPlusPlus();
				if (CircleSettingPartVar.isEqualTwo()) {
					String success = "申请成功！我们的客服将会在三天之内与您联系的";
					CircleSettingPartVar.initFlag();
					applicationHostActivity.closeProgressBar(success);
				}
			}else{
				String failed = String.format("申请失败! 错误码为%s", err);
				LogUtil.loge(this.getClass().getName(), "err="+err);
				applicationHostActivity.closeProgressBar(failed);
			}
			
		}
		
	}

	@Override
	public void finish() {
		super.finish();
	}
}
