/*
 * Shows a pageable list of recommended posts. onCreated reads a stored area value for the user and
 * closes the screen if it is null, otherwise it builds the adapter and calls loadHywb. A pull to
 * refresh or a picked area resets to page 1 with a fresh empty adapter and loads again. loadHywb
 * sends the request and, on the reply, closes the progress dialog and refresh state, drops the
 * first row and appends the rest to the adapter. The activity registers itself in
 * FriendCirclePartVar so updateUI can rebuild the adapter over arrayList on the main thread.
 */
package com.brasalix.hyd.ui.activity;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.DongTaiPartVar;
import com.brasalix.hyd.entity.FragmentMainPartVar;
import com.brasalix.hyd.entity.FriendCirclePartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk7_pack;
import com.brasalix.hyd.ui.adapter.WebListForFriendCirclAdp;
import com.brasalix.hyd.ui.dialog.ProgressBar_Dialog;
import com.brasalix.hyd.ui.dialog.WeiboSeleclcDig;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.ui.slefdefined.load.SwipeReflushLayout;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.LocalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 微博
 * **/
@BaseBindActivity.BindLayout(layoutId = R.layout.act_friendcircle_list)
public class RecommendActivity extends BaseBindActivity {

	/**
	 * The page number sent by loadHywb; it is static and stays 1 in this code, while indexhy is a
	 * separate per-instance counter that only picks the branch in loadHywb.
	 */
	private static int index=1;
	private ArrayList<HashMap<String, String>> arrayList;
	private WebListForFriendCirclAdp adapter;
	private ProgressBar_Dialog progressDialog;
    @BaseBindActivity.BindView(viewId = R.id.list)
	private ListView list;

    @BaseBindActivity.BindView(viewId = R.id.title)
	private TextView title;
	private String currentCode;
    @BaseBindActivity.BindView(viewId = R.id.srf)
    private SwipeReflushLayout swipeLayout;
    private int indexhy = 1;


	@Override
	public void onCreated(Bundle savedInstanceState) {
		LogUtil.logw(getClass().getName(), "enter onCreated");
		// Reads the user's stored "wb_dqbm" value, with GlobalVar.gco passed as the fallback; a
		// null result finishes the activity before any view work.
		currentCode = Setting.getStringBydd(GlobalVar.selfDd, "wb_dqbm", GlobalVar.gco);
		if (currentCode == null) {
			finish();
			return;
		}
		setTitle(currentCode);
		// The stored value only reaches setTitle, which ignores it; currentCode then holds
		// GlobalVar.gco, which clickCity passes to the region dialog.
		currentCode = GlobalVar.gco;
		FriendCirclePartVar.recommendActivity = this;
		arrayList = new ArrayList<HashMap<String, String>>();
		// Stays visible until the first reply, when loadHywb cancels it and clears the field so
		// later replies skip it.
		progressDialog = ProgressBar_Dialog.showProgressBar_Dialog(this, new Handler(), "", 1);
		adapter = new WebListForFriendCirclAdp(LocalUtil.getScreenWidthPx(this), arrayList, true);
		list.setAdapter(adapter);
		loadHywb();
        swipeLayout.setOnRefreshListener(new SwipeReflushLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page goes back to 1 and the list gets an empty adapter, which the first-page
                // branch of loadHywb fills.
                indexhy = 1;
                list.setAdapter(adapter = new WebListForFriendCirclAdp(LocalUtil.getScreenWidthPx(RecommendActivity.this), new ArrayList<HashMap<String, String>>(), true));
                loadHywb();
            }
        });
	}

	/**
	 * 设置标题
	 * **/
	private void setTitle(String code) {
		title.setText("");
	}

	public void click_return(View v) {
		finish();
	}

	/**
	 * 选择地区
	 * */
	public void clickCity(View v) {
		WeiboSeleclcDig.showRegionDialog(this, v,currentCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 110 returns the picked area in the "code" extra and loads page 1 again, as a
			// pull does. Request 1 rebuilds the adapter over the current rows.
			if (requestCode == 110) {
				currentCode = data.getStringExtra("code");
				indexhy=1;
                swipeLayout.setRefreshing(true);
				// Highlights the friend tab label and hides its new-items marker before the list
				// reloads.
				getHyWb(findViewById(R.id.tv_hy_wb));
				list.setAdapter(adapter = new WebListForFriendCirclAdp(LocalUtil.getScreenWidthPx(this), new ArrayList<HashMap<String, String>>(), true));
				loadHywb();
			}
			if (requestCode == 1) {
				adapter = new WebListForFriendCirclAdp(LocalUtil.getScreenWidthPx(this), arrayList, true);
				list.setAdapter(adapter);
				swipeLayout.setDefColors();
			}
		}
	}
	
	/**
	 * 切换到好友微博标签
	 * **/
	public void getHyWb(View v) {
		// v must be the tab TextView, because the cast throws for any other view.
		TextView hyView = (TextView) v;
		hyView.setTextColor(getResources().getColor(R.color.tab_select));
		TextView qzView = (TextView) findViewById(R.id.tv_qz_wb);
		qzView.setTextColor(getResources().getColor(R.color.white));
		// Reads the "hywbNew" flag with default false; the returned value is not used.
		Setting.getBooleanBydd(this, GlobalVar.selfDd, "hywbNew", false);
		findViewById(R.id.hywb_new).setVisibility(View.GONE);
	}
	
	public void loadHywb() {
		LogUtil.logw(getClass().getName(), "enter loadHywb");
		Parameter parameter = Kk7_pack.recommendationSS3(index);
		new MTBaseTask(parameter, MTBaseTask.SEND_DEFULTE) {
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				LogUtil.loge(getClass().getName(), "on Result of hywb");
                // Loading and refreshing stop on every reply, including a null one, so the swipe
                // indicator never hangs.
                swipeLayout.setLoading(false);
                swipeLayout.setRefreshing(false);
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						LogUtil.loge("cvd", " is cancel");
						progressDialog.cancel();
						progressDialog = null;
					}
				}
				// First page: a null reply returns with nothing shown; otherwise the first row is
				// removed as non-data, so a reply of 11 rows adds 10.
				if (indexhy == 1) {
					if (result == null) {
						return;
					}
					if (!result.isEmpty()) {
						LogUtil.logw(getClass().getName(), "result=" + result);
						result.remove(0);
					}
					if (null != adapter) {
						// arrayList now holds the first-page rows, so updateUI and request 1
						// rebuild over them.
						arrayList = result;
						adapter.addData(result);
						return;
					}
				} else {
					// Later pages append to the adapter only; arrayList keeps just the first-page
					// rows.
					if (result == null) {
						return;
					}
					if (!result.isEmpty()) {
						result.remove(0);
					}
					if (!result.isEmpty())
						if (null != adapter) {
							adapter.addData(result);
							return;
						}
				}

			}
		}.exc();
	}

	@Override
	public void finish() {
		super.finish();
		// Hides the TastView overlay on every finish, including the one from back.
		TastView.hide(true);
	}

	/**
	 * onBackPressed clears unread items of type "2" and resets counts before the screen finishes.
	 */
	public void back(View v){
		onBackPressed();
		finish();
	}

	@Override
	public void onBackPressed() {
		DongTaiPartVar.clearUnreadByType("2");
		FragmentMainPartVar.resetAllDongTaiNums();
		super.onBackPressed();
	}
    /**
     * Does nothing while adapter is null; otherwise the rebuild runs first on the main queue, so
     * other threads may call it.
     */
    public void updateUI(){
        if(adapter!=null){
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    adapter = new WebListForFriendCirclAdp(LocalUtil.getScreenWidthPx(RecommendActivity.this), arrayList, true);
                    list.setAdapter(adapter);
                    swipeLayout.setDefColors();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
