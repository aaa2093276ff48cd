/*
 * Circle settings window. It applies the Transparent style and a 0.9 window alpha, shows the
 * circle name and two district names from CircleSettingPartVar, and offers cancel, an
 * application-host screen and a message switch. Turning the switch on sends the packet from
 * Kk6_pack.joinCircle; turning it off sends Kk6_pack.quitCircleMember. Each packet goes through a
 * new CircleMessageSettingThread on HiydApplication.database_threadpool, so the send runs off the
 * UI thread. onCreate's order matters: findView must fill the view fields before initView reads
 * them.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.SendDataThread;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.CircleSettingPartVar;
import com.brasalix.hyd.packdata.Kk6_pack;
import com.brasalix.hyd.ui.slefdefined.SwitchButton;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.LocalUtil;

import wen.ddsjw.mhd.R;

/**
 * 主要是对设置界面上面的设置
 * 
 */
public class CircleSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView circelnametextview;
	private TextView smalldistricttextview;
	private TextView bigdistricttextview;
	private SwitchButton circlesettingmessagesettingswitch;
	private  RelativeLayout relativeLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// setTheme affects only views inflated after it, so it has to come before setContentView.
		setTheme(R.style.Transparent);
		
		setContentView(R.layout.activity_circle_setting);
		
		setControlsTransparent();
		findView();
		initView();

	}

	/**
	 * 设置大小
	 */
	private  void setWindowSize()
	{	
		// Each side is three quarters of the screen in pixels; for example, a 1080x1920 screen
		// gives 810x1440.
		int screenWidth=LocalUtil.getScreenWidthPx(this)*3/4;
		int screenHeight=LocalUtil.getScreenHeightPx(this)*3/4;
		ViewGroup.LayoutParams layoutParams=relativeLayout.getLayoutParams();
		layoutParams.width=screenWidth;
		layoutParams.height=screenHeight;
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		
		String bigDistrict = CircleSettingPartVar.getBigDistrict();
		String circelName = CircleSettingPartVar.getCircleName();
		String smallDistrict = CircleSettingPartVar.getSmallDistrict();
		
		//设置窗体大小
		setWindowSize();

		circelnametextview.setText(circelName);
		smalldistricttextview.setText(smallDistrict);
		bigdistricttextview.setText(bigDistrict);

		findViewById(R.id.circle_setting_cancel_button)
				.setOnClickListener(this);
		findViewById(R.id.circle_setting_application_host_button)
				.setOnClickListener(this);

		// The listener is attached after the texts are set, so setting up the screen does not send
		// a join or quit packet.
		clickSwitch();
	}

	private void findView() {

		circelnametextview = (TextView) findViewById(R.id.circel_name_text_view);
		smalldistricttextview = (TextView) findViewById(R.id.small_district_text_view);
		bigdistricttextview = (TextView) findViewById(R.id.big_district_text_view);
		circlesettingmessagesettingswitch = (SwitchButton) findViewById(R.id.circle_setting_message_setting_switch);
		relativeLayout=(RelativeLayout)findViewById(R.id.circle_setting_relative_layout);
	}

	private void setControlsTransparent() {

		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Assigning flags replaces every existing window flag with FLAG_KEEP_SCREEN_ON alone
		// instead of adding it, and the screen stays on while this window is shown.
		wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// An alpha of 0.9 makes the whole window slightly see-through, including its controls.
		wl.alpha = 0.9f;
		window.setAttributes(wl);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.circle_setting_cancel_button:
			finish();
			break;
		case R.id.circle_setting_application_host_button:

			Intent intent = new Intent(this, ApplicationHostActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void clickSwitch() {
		circlesettingmessagesettingswitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The checked state maps directly to the request: checked sends the join
						// packet, and unchecked sends the quit packet.
						if (isChecked) {
							LogUtil.logd(getClass().getName(),
									"current statue isChecked");
							acceptCircelMessage();
						} else {
							LogUtil.logd(getClass().getName(),
									"current statue noChecked");
							refuseCircleMessage();
						}

					}
				});
	}

	private void refuseCircleMessage() {
		byte[] sendData = Kk6_pack.quitCircleMember();
		// The packet bytes are built on the UI thread, and only the sending is handed to the pool.
		HiydApplication.database_threadpool.execute(new CircleMessageSettingThread(
				sendData));
	}

	private void acceptCircelMessage() {
		byte[] sendData = Kk6_pack.joinCircle();
		HiydApplication.database_threadpool.execute(new CircleMessageSettingThread(
				sendData));
	}

	@Override
	public void finish() {

		super.finish();
	}

	/**
	 * Carries one packet for one send. run calls the parent run first and then
	 * sendEncryDataAndGetServerData with the bytes captured at construction, so every toggle gets
	 * its own thread object and payload.
	 */
	class CircleMessageSettingThread extends SendDataThread {

		private byte[] sendByte;

		public CircleMessageSettingThread(byte[] sendByte) {
			this.sendByte = sendByte;
		}

		@Override
		public void run() {
			super.run();
			this.sendEncryDataAndGetServerData(sendByte);
		}
	}

}
