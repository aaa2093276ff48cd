/*
 * Shows a pull-to-refresh list of people and a toolbar of filter buttons whose icons follow
 * per-user settings read through Setting. onCreateView inflates the layout, wires every listener
 * in initUi, registers the "locateok" receiver and calls hfc.init(). Refreshes, search results and
 * code input all reload through hfc.loadLy(). Load-more fetches the next page of ids from the
 * Chatters_DataManager singleton and appends them to the adapter. The field f is shared state:
 * clickLocal and setnowlocate reload it from the "f_NOW" setting, load-more sends it with each
 * request, and the touch handler uses it to decide whether the floating buttons appear.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brasalix.hyd.common.Chatters_DataManager;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.dao.DBOpenHelperLocate;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.dao.WritheDao;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.ui.activity.ManageYdAct;
import com.brasalix.hyd.ui.activity.SelectionActivty;
import com.brasalix.hyd.ui.activity.Yd_DetailedActivity;
import com.brasalix.hyd.ui.adapter.Adp_Chatters;
import com.brasalix.hyd.ui.dialog.BusinessTypeDialog;
import com.brasalix.hyd.ui.dialog.CameraDialog;
import com.brasalix.hyd.ui.dialog.TravelDialog;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class ChattersFrament extends Fragment{
    private View contextView;
    private boolean start;
    /**
     * Created in onCreateView and set to null in onDestroy, so list callbacks that reach it after
     * destruction find null.
     */
    private HandlerForChatters hfc; 
    public Adp_Chatters  adp;
	public final static int SEARCH_CODE = 1101;
	public final static int INPUT_CODE = 1102;
	private Button btnsearch;
	private View localBtn;
	private String f;
	private String gna;
	private View fm;
	private ListView nkj_list;
	private LinearLayout ydxq;
	private LinearLayout glyd;
	private String ydCode;
	private LinearLayout bjyd;
	private LinearLayout bjyd1;
	private ImageView imgydxq;
	private ImageView imgglyd;
	private View BusiView;
	private SwipeReflushLayout nkj_list_srf;
	/**
	 * These codes are for stop(); stop_both has no case of its own and is handled by the default
	 * branch.
	 */
	public final int stop_load=1;
	public final int stop_refresh=2;
	public final int stop_both=3;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.logi("onSaveInstanceState", this);
	}
	/**
	 * 1-stop load more
	  2-- stop  refresh
	 * @param type
	 */
	public void stop(int type){
		switch (type) {
		case stop_load:
			nkj_list_srf.setLoading(false);
			break;
		case stop_refresh:
			nkj_list_srf.setRefreshing(false);
			break;
		default:
			nkj_list_srf.setRefreshing(false);
			nkj_list_srf.setLoading(false);
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every later lookup goes through the private findViewById, which searches this view, so
		// initUi must run after this assignment.
		contextView = inflater.inflate(R.layout.act_chatters, null);
		hfc = new HandlerForChatters(this);
		LogUtil.logi("fragment","ChattersFrament"+"-onCreateView");
		initUi();
		// Registered on the global context rather than the activity, and unregistered in
		// onDestroy; skipping either call leaves the receiver unbalanced.
		GlobalVar.this_.registerReceiver(dinwei, new IntentFilter("locateok"));
		hfc.init();
		return  contextView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void setData(List<Map<String,String>> rs){
		adp.setData(rs);
		adp.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the filter icons on each resume, because the setting may have changed in
		// another screen.
		setSearch();
	}
	
	/**
	 * 恢复之前的搜索设置
	 */
	public void setSearch(){
		// The saved "userlike" value picks the button drawable: "1" (also the default when nothing
		// is saved) gives buxian, "2" gives nv, and any other value gives nan.
		String q=Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd,"userlike","1");
		if("1".equals(q)){
			btnsearch.setBackgroundDrawable(GlobalVar.this_.getResources().getDrawable(R.drawable.buxian));
		}else if("2".equals(q)){
			btnsearch.setBackgroundDrawable(GlobalVar.this_.getResources().getDrawable(R.drawable.nv));
		}else{
			btnsearch.setBackgroundDrawable(GlobalVar.this_.getResources().getDrawable(R.drawable.nan));
		}
		// Resets the search button to its idle image; clicksearch swaps it to buxian2 while the
		// selection screen is open.
		findViewById(R.id.nkj_find).setBackgroundResource(R.drawable.buxian1);
	}
	
	public void startRefreash(){
		if(nkj_list_srf!=null){
			nkj_list_srf.setRefreshing(true);
		}
	}
	
	@Override
	public void onDestroy() {
		TastView.hide(true);
		contextView = null;
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView; hfc is then closed and cleared so
		// the handler no longer refers to this fragment.
		GlobalVar.this_.unregisterReceiver(dinwei);
		hfc.close();
		hfc=null;
		System.gc();
		LogUtil.logi("fragment", "ChattersFrament"+"-onDestroy");
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TastView.hide(true);
		LogUtil.logi("fragment", "ChattersFrament"+"-onPause");
	}

	public void clickLocal(View v){
	    // The location code falls back to GlobalVar.gco when no "last_gco" is saved. f is
	    // refreshed from "f_NOW" (default "12") so later requests use the current setting.
	    final String h = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "last_gco", GlobalVar.gco);
	    f = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "f_NOW", "12");
		String sheng = DBOpenHelperLocate.getLocate2Str(GlobalVar.this_, h, GlobalVar.language);
		String shi = DBOpenHelperLocate.getLocate3Str(GlobalVar.this_, h, GlobalVar.language);
		// The dialog is placed 20 px right of the button's left edge and 10 px below its bottom.
		// For example, left=100 and bottom=50 give (120, 60).
		TravelDialog.showTravelDialog(getActivity(), v.getLeft()+20, v.getBottom()+10, sheng, shi,v,R.drawable.location1);
		v.setBackgroundResource(R.drawable.location2);
	}
    /**
     * Handles the "locateok" broadcast, but only while start is false (see setStart). An extra
     * "locat" of "ok" reloads the list; any other value, including a missing extra, goes to
     * hfc.inputCode().
     */
    private BroadcastReceiver dinwei = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!start) {
				if("ok".equals(intent.getStringExtra("locat"))){
					hfc.loadLy();
				}else {
			        hfc.inputCode();
				}
			}
		}
	};
	/**
	 * 初始化界面
	 */
	@SuppressWarnings("deprecation")
	private void initUi(){
		btnsearch=(Button) findViewById(R.id.btn_ly_sex);
		localBtn= contextView.findViewById(R.id.iv_ly_travel);
		localBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickLocal(v);
			}
		});
		
		findViewById(R.id.nkj_find).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clicksearch(v);
			}
		});
		findViewById(R.id.iv_ly_business).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBusiness(v);
			}
		});
		findViewById(R.id.nkj_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickmenu(v);
			}
		});
		BusiView = findViewById(R.id.iv_ly_business);
		nkj_list = (ListView) findViewById(R.id.nkj_list);
		// Overridden later by setDividerHeight(0) at the end of the listener setup, so the list
		// ends up with no divider.
		nkj_list.setDividerHeight(1);
		adp = new Adp_Chatters(getActivity(), new ArrayList<Map<String,String>>());
		nkj_list.setAdapter(adp);
		nkj_list_srf=(SwipeReflushLayout) findViewById(R.id.nkj_list_srf);
		nkj_list_srf.setDefColors();
		nkj_list_srf.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hfc.loadLy();
				System.out.println("刷新******");
			}
		});
		nkj_list_srf.setOnLoadListener(new SwipeReflushLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// Moves the page index forward before asking for ids. When the page is empty the
				// index is moved back, so the next pull asks for the same page again instead of
				// skipping one.
				Chatters_DataManager.getInstance().indexAdd(1);
				final String[] dds = Chatters_DataManager.getInstance().getDds();
				if(dds.length==0){
					Toast.makeText(GlobalVar.this_, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
					Chatters_DataManager.getInstance().indexAdd(-1);
					stop(stop_both);
				}else{
					// The request carries the current f, so the new page follows the same setting
					// as the rows already shown.
					new GetUserInfoTask(GlobalVar.selfDd, GlobalVar.ssu, dds, f, GlobalVar.this_){
						@Override
						public void onUsersInfoResult(ArrayList<HashMap<String, String>> result) {
							 // Both indicators are stopped before the rows are handed over. The
							 // list starts with the rows shown and the new page's rows follow.
							 stop(stop_both);
							 List<Map<String, String>> ss= new ArrayList<Map<String, String>>();
						      for (int i = 0; i < adp.getCount(); i++) {
						    	  ss.add((Map<String, String>) adp.getItem(i));
							  }
						      for (HashMap<String, String> row : result) {
						    	  ss.add(row);
							  }
						      adp.setData(ss);
						      adp.notifyDataSetChanged();
						}
					}.exc();
					}
			}
		});
		nkj_list.setDividerHeight(0);
		nkj_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// For any f other than "2" every touch hides the floating panel and edit views.
				// For "2", down and move show the panel and up hides it. Returning false lets the
				// list keep scrolling and handling clicks.
				if (!"2".equals(f)) {
					bjyd1.setVisibility(View.GONE);
					bjyd.setVisibility(View.GONE);
					fm.setVisibility(View.GONE);
				}else {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						showFloatView();
					break;
					case MotionEvent.ACTION_MOVE:
						showFloatView();
					break;
					case MotionEvent.ACTION_UP:
						hideFloatView();
 					break;
					}
				}
				return false;
			}
		});
		bjyd = (LinearLayout) findViewById(R.id.llt_edit_yd);
		bjyd1= (LinearLayout) findViewById(R.id.llt_edit_yd1);
		bjyd.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click_bjyd(v);
			}
		});
		fm= findViewById(R.id.fm);
		ydxq        = (LinearLayout) findViewById(R.id.llt_yd_xq);
		ydxq.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click_ydxq(v);
			}
		});
		glyd        = (LinearLayout) findViewById(R.id.llt_manager_yd);
		glyd.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click_glyd(v);
			}
		});
		imgydxq=(ImageView) findViewById(R.id.img_yd_xq);
		imgglyd=(ImageView) findViewById(R.id.img_yd_gl);
	}
	
	/**
	 * --显示浮动按钮
	 */
	protected void showFloatView() {
		// Fades the panel in, shows the edit button in place of its alternate, and resets both
		// icons to their "up" images.
		fm.startAnimation(AnimationUtils.loadAnimation(GlobalVar.this_, R.anim.alpha_in));
		fm.setVisibility(View.VISIBLE);
		bjyd.setVisibility(View.VISIBLE);
		bjyd1.setVisibility(View.GONE);
		imgydxq.setBackgroundResource(R.drawable.yd_xq_up);
		imgglyd.setBackgroundResource(R.drawable.yd_gl_up);
	}
	private View findViewById(int id){
		return contextView.findViewById(id);
	}
	/**
	 * 编辑我的意向
	 */
	public void click_bjyd(View v) {
		// Swaps the edit button for its alternate layout and keeps the panel visible.
		bjyd.setVisibility(View.GONE);
		bjyd1.setVisibility(View.VISIBLE);
		fm.setVisibility(View.VISIBLE);
	}
	/**
	 * 管理意愿
	 */
	public void click_glyd(View v) {
		// The icon switches to its "down" image and goes back to "up" only after the activity is
		// launched. If ydCode is empty, or WritheDao.isin rejects it, the icon stays "down" and
		// only the toast (or nothing) follows.
		bjyd.setVisibility(View.GONE);
	    imgglyd.setBackgroundResource(R.drawable.yd_gl_down);
	    if (ydCode != null && ydCode.length() > 0) {
		    if (WritheDao.isin(ydCode, GlobalVar.this_)){
		    	Intent i = new Intent(GlobalVar.this_, ManageYdAct.class);
				i.putExtra("ydCode", ydCode);
				startActivity(i);
				imgglyd.setBackgroundResource(R.drawable.yd_gl_up);
		    }else{
				Toast.makeText(GlobalVar.this_, getString(R.string.no_this_yd_manage_root), Toast.LENGTH_SHORT).show();
		    }
		}
	}
	
	/**
	 * 隐藏浮动按钮
	 */
	private void hideFloatView() {
		// Only the panel is hidden here; the edit views keep whatever visibility they had.
		fm.startAnimation(AnimationUtils.loadAnimation(GlobalVar.this_, R.anim.alpha_out));
		fm.setVisibility(View.GONE);
	}

	/**
	 * While true, the location receiver ignores broadcasts.
	 */
	public void setStart(boolean b){
		this.start=b;
	}
	/**
	 * 意愿详情--->>>
	 */
	public void click_ydxq(View v) {
		bjyd.setVisibility(View.GONE);
		// The detail screen opens only when ydCode is non-empty; otherwise the icon change is the
		// only effect.
		fm.setVisibility(View.VISIBLE);
		imgydxq.setBackgroundResource(R.drawable.yd_xq_down);
		if (ydCode != null && ydCode.length() > 0) {
			Intent i = new Intent(GlobalVar.this_, Yd_DetailedActivity.class);
			i.putExtra("ydCode", ydCode);
			startActivity(i);
		}
	}
	/**
	 * 恢复设置的吧凳子
	 */
	public void setnowlocate(){
		// Reloads f and gna from settings ("12" and the tcjyq string are the defaults) and picks
		// the business icon. An unlisted value leaves the icon as it was. ydCode is refreshed only
		// for "2", so for other values it keeps its last value. For "18" the stored gna is
		// replaced by fjdr.
		String q = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "f_NOW", "12");
		f=q;
		gna = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "GNA_NOW",getString(R.string.tcjyq));
		if(q.equals("3")){
			BusiView.setBackgroundResource(R.drawable.newkj_ls);
		}else if(q.equals("5")){
			BusiView.setBackgroundResource(R.drawable.newkj_bl);
		}else if(q.equals("12")){
			BusiView.setBackgroundResource(R.drawable.newkj_jy);
		}else  if (q.equals("4")) {
			BusiView.setBackgroundResource(R.drawable.xysh);
		}else if (q.equals("2")) {
			BusiView.setBackgroundResource(R.drawable.ydzt);
			ydCode = Setting.getStringBydd(GlobalVar.this_, GlobalVar.selfDd, "ydcode", null);
		}else if (q.equals("18")) {
			BusiView.setBackgroundResource(R.drawable.fj);
			gna=getString(R.string.fjdr);
		}
	}
	
	public void clicksearch(View view){
		Intent i = new Intent(getActivity(), SelectionActivty.class);
		// Passes the button position with the same +20/+10 offsets used by the dialogs, so the
		// selection screen can place itself under the button.
		i.putExtra("w", view.getLeft()+20);
		i.putExtra("h", view.getBottom()+10);
	    startActivityForResult(i, SEARCH_CODE);
		findViewById(R.id.nkj_find).setBackgroundResource(R.drawable.buxian2);
	}
	public void clickBusiness(View view){
		BusinessTypeDialog.showBusinessTypeDialog(getActivity(), view.getLeft()+20, view.getBottom()+10, gna, f, view);
	}
	public void clickmenu(View view){
		CameraDialog.showCameraDialog(getActivity(), view,R.drawable.chatter_xj1,R.drawable.chatter_xj2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed search hides the floating views before reloading. A confirmed code input
		// stores the returned "code" both in settings and in GlobalVar.gco before reloading, so
		// the load uses the new code.
		if (requestCode == SEARCH_CODE && resultCode == getActivity().RESULT_OK) {
			bjyd1.setVisibility(View.GONE);
			bjyd.setVisibility(View.GONE);
			fm.setVisibility(View.GONE);
			hfc.loadLy();
		}else  if (requestCode == INPUT_CODE && resultCode == getActivity().RESULT_OK) {
		    String currentCode = data.getStringExtra("code");
		    Setting.saveString(GlobalVar.this_, "add_code", currentCode);
			GlobalVar.gco = currentCode;
			hfc.loadLy();
		}
	}
	public String getF() {
		return f;
	}
	public void setF(String f) {
		this.f = f;
	}
}
