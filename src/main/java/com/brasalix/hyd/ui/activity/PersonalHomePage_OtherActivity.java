/*
 * Shows another user's profile screen. onCreate binds the views, sets the title from the tapped
 * message's nickname when there is one, creates the HandlerForPerOtherAct, and then calls
 * loadData. The handler supplies data through setData and triggers initui, which spreads data over
 * the views. The like and unfriend clicks are passed to the handler with dd and the current data,
 * and the handler is closed in onDestroy.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brasalix.hyd.ui.activity.handler.HandlerForPerOtherAct;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 他人的个人主页: 先显示本地保存的资料, 再由 RequestPersonalDocument 从服务器刷新;
 * 喜欢/取消喜欢、解除好友、看相册。业务逻辑在 HandlerForPerOtherAct
 */
public class PersonalHomePage_OtherActivity extends BaseActivity {
	/**
	 * Holds the screen's logic and works on this activity's views. It is created in onCreate and
	 * closed in onDestroy.
	 */
	private HandlerForPerOtherAct hfp;
	/** 对方的dd */
	protected String dd;
	/** 点击的那一行消息 */
	private HashMap<String, String> protocol;
	/** 对方的资料(p1..p39) */
	private HashMap<String, String> data;

	private ProgressBar progress;
	private ImageView usn_img;
	private TextView tvtitle, usn_nick, usn_sex_age, usn_jl, usn_qm, usn_feelnum;
	private View usn_myfeel, usn_shefeel;
	private TextView tvgxgz, tvgxqxgz, tvgxfans, tvgxhy, tvgxqxhy, gztv, chattv;
	private TextView page_ddh, page_ah, page_xy, imgnum;
	private GridView pub_gall;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_other);
		Intent i = getIntent();
		dd = i.getStringExtra("dd");
		// Can be null when the screen is opened without a message, and the title then waits for
		// the profile.
		protocol = (HashMap<String, String>) i.getSerializableExtra("protocol");
		findUi();
		// 资料到来之前标题先显示消息里的昵称
		if (protocol != null && protocol.get("q3") != null) {
			tvtitle.setText(protocol.get("q3"));
		}
		// The handler is created after findUi, so the views exist by the time it runs.
		hfp = new HandlerForPerOtherAct(this);
		pub_gall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// data is null until the first setData, so tapping the gallery early passes null
				// to clickXc.
				hfp.clickXc(position, data);
			}
		});
		// loadData comes last so the views and the handler are ready. Subclasses override it to
		// load data another way.
		loadData();
	}

	private void findUi() {
		progress = (ProgressBar) findViewById(R.id.personal_progress);
		tvtitle = (TextView) findViewById(R.id.personal_title);
		usn_img = (ImageView) findViewById(R.id.personal_head);
		usn_nick = (TextView) findViewById(R.id.personal_nick);
		usn_sex_age = (TextView) findViewById(R.id.personal_sex_age);
		usn_jl = (TextView) findViewById(R.id.personal_distance);
		usn_qm = (TextView) findViewById(R.id.personal_sign);
		usn_feelnum = (TextView) findViewById(R.id.personal_like_num);
		usn_myfeel = findViewById(R.id.personal_myfeel);
		usn_shefeel = findViewById(R.id.personal_shefeel);
		tvgxgz = (TextView) findViewById(R.id.personal_gz_state);
		tvgxqxgz = (TextView) findViewById(R.id.personal_cancel_gz);
		tvgxfans = (TextView) findViewById(R.id.personal_fans_state);
		tvgxhy = (TextView) findViewById(R.id.personal_hy_state);
		tvgxqxhy = (TextView) findViewById(R.id.personal_cancel_hy);
		gztv = (TextView) findViewById(R.id.personal_gz);
		chattv = (TextView) findViewById(R.id.personal_chat);
		page_ddh = (TextView) findViewById(R.id.personal_ddh);
		page_ah = (TextView) findViewById(R.id.personal_hobby);
		page_xy = (TextView) findViewById(R.id.personal_school);
		imgnum = (TextView) findViewById(R.id.personal_img_num);
		pub_gall = (GridView) findViewById(R.id.personal_gallery);
	}

	/**
	 * 先读本地库, 再从服务器刷新
	 */
	protected void loadData() {
		// The handler takes the loading from here, starting from the local database for this dd.
		hfp.loadFromDb(dd);
	}

	/**
	 * Only stores the map. The views change when initui is called.
	 */
	public void setData(HashMap<String, String> data) {
		this.data = data;
	}

	/**
	 * 按 data 显示资料
	 * @param fromNet 资料是服务器刚返回的, 加载圈隐藏
	 */
	public void initui(boolean fromNet) {
		// With fromNet false the progress bar stays visible, so locally read data shows while the
		// server refresh is still loading.
		if (fromNet) {
			progress.setVisibility(View.GONE);
		}
		hfp.showTx(usn_img, data);
		hfp.showNickName(usn_nick, tvtitle, data);
		hfp.showSexAndAge(data, usn_sex_age);
		hfp.showSign(data, usn_qm);
		// showOnlineState and showJuli both write to usn_jl. showJuli runs second, so whatever it
		// writes takes the last turn.
		hfp.showOnlineState(data, usn_jl);
		hfp.showJuli(data, usn_jl, null);
		hfp.showDDLoverAndother(data, page_ah, page_ddh, page_xy);
		hfp.shwoFeel(data, usn_shefeel, usn_myfeel, tvgxgz, tvgxfans, tvgxqxgz, gztv, chattv);
		hfp.showLikersNum(data, usn_feelnum);
		hfp.showXc(data, imgnum, pub_gall);
		// The friend state is looked up by dd, not read from data.
		hfp.showIsHy(tvgxhy, tvgxqxhy, dd);
	}

	/**
	 * 查询资料的业务类型: 完整的个人资料
	 */
	public String getF() {
		// The lookup type for the full profile. It is public and can be overridden.
		return "12";
	}

	public void click_back(View v) {
		finish();
	}

	// 喜欢 / 取消喜欢
	public void click_gz(View v) {
		// Passes the current data, which is null before the first load.
		hfp.gz(dd, data);
	}

	// 解除好友
	public void click_cancel_hy(View v) {
		hfp.cancelFriend(dd);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is closed after super.onDestroy, so nothing it holds outlives the screen.
		hfp.close();
	}
}
