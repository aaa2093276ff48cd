/*
 * Shows a magazine's content page in a fragment and, when the page's script asks for it, lays an
 * image-viewing fragment over that page. onCreate builds the content URL from the launch intent's
 * "hashMap" extra (keys "f" and "sno") and the fastest IP, then initMagazineContentWebView
 * installs the content fragment. The layer field records which screen is showing: 0 for the
 * content page, 1 for the image viewer. The back button and system back return to the content page
 * from 1 and finish the activity from 0. Fragments fetch ContentJavaScriptInterface from the
 * activity so page script can hide the progress bar, open images or remove the image fragment.
 */
package com.brasalix.hyd.ui.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.frament.MagazineContainerFragment;
import com.brasalix.hyd.ui.activity.frament.TitleProgressBarFragment;
import com.brasalix.hyd.util.LogUtil;

import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class MagazineContentActivity extends BaseActivity {

	private ProgressBar magazineContentprogressBar;
	private WebView magazineContentWebView;
	private WebView imgContainerWebView;
	/**
	 * 0 while the content page is showing and 1 while the image container is on top; back,
	 * onBackPressed and stopProgressAction all branch on it.
	 */
	private int layer = 0;
	private String urlStr;
	/**
	 * The content fragment is created once. The image fragment is recreated on every
	 * jumpToImgContainer, so the remove calls only reach the latest one.
	 */
	private MagazineContainerFragment magazineContentFragment,
			magazineImgContainerFragment;
	private TitleProgressBarFragment imgTitleProgressBarFragment;
	private ContentJavaScriptInterface contentJavaScriptInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before setContentView so it already exists when fragments call
		// getContentJavaScriptInterface.
		contentJavaScriptInterface = new ContentJavaScriptInterface();
		contentJavaScriptInterface.setMagazineContentActivity(this);
		setContentView(R.layout.act_magazine_content);
		// 加载loading进度条
		magazineContentprogressBar = (ProgressBar) findViewById(R.id.magazineContentProgressBar);
		// 获取启动时携带的HashMap数据
		@SuppressWarnings("unchecked")
		HashMap<String, String> hashMap = (HashMap<String, String>) getIntent()
				.getExtras().get("hashMap");
		assert hashMap != null;
		LogUtil.logd("MagazineContentActivity", "hashMap=" + hashMap.size());
		// 取出hashMap中数据
		String f = hashMap.get("f");
		String sno = hashMap.get("sno");
		// 获取最快ip
		String ip = GlobalVar.getFastestIP();
		// 期刊内容首页Url
		urlStr = "http://" + ip + "/MagazineContent/main.jsp?sno=" + sno
				+ "&f=" + f + "&ip=" + ip;
		// Must run after urlStr is set, because the fragment receives the URL through its
		// arguments.
		initMagazineContentWebView();
	}

	/**
	 * 初始化期刊内容WebView
	 */
	@SuppressLint("JavascriptInterface")
	public void initMagazineContentWebView() {
		FragmentManager fmOne = getFragmentManager();
		FragmentTransaction transactionOne = fmOne.beginTransaction();
		Bundle args = new Bundle();
		args.putString("urlStr", urlStr);
		args.putString("type", "MagazineContent");
		args.putBoolean("shouldOverrideUrlLoading", true);
		magazineContentFragment = MagazineContainerFragment
				.newInstance(args);
		// replace rather than add, so any fragment already in the container is removed first.
		transactionOne.replace(R.id.magazineContentFrameLayout,
				magazineContentFragment);
		transactionOne.commit();
	}

	/**
	 * 跳转到图片界面
	 */
	public void jumpToImgContainer(String urlStr) {
		// A new progress fragment is added to the title area on each jump. stopProgressAction
		// removes it once the image page reports it has loaded.
		initAndAddImgContainerProgressBar();
		layer = 1;
		// 跳转至图片浏览界面，同时隐藏内容首页
		Bundle args = new Bundle();
		args.putString("urlStr", urlStr);
		args.putString("type", "ImgContainer");
		args.putBoolean("shouldOverrideUrlLoading", true);
		magazineImgContainerFragment = MagazineContainerFragment
				.newInstance(args);
		FragmentManager fmTwo = getFragmentManager();
		FragmentTransaction transactionTwo = fmTwo.beginTransaction();
		// Hiding keeps the content fragment and its page alive underneath. Recording the
		// transaction on the back stack lets system back undo both the hide and the add.
		transactionTwo.hide(magazineContentFragment);
		// 将当前事务加入Fragment回退栈
		transactionTwo.addToBackStack("magazineContentFragment");
		transactionTwo.add(R.id.magazineContentFrameLayout,
				magazineImgContainerFragment);
		transactionTwo.commit();
	}

	/**
	 * 添加图片加载进度
	 */
	public void initAndAddImgContainerProgressBar() {
		imgTitleProgressBarFragment = new TitleProgressBarFragment();
		FragmentManager fmOne = getFragmentManager();
		FragmentTransaction transactionOne = fmOne.beginTransaction();
		transactionOne.add(R.id.magazineContent_title,
				imgTitleProgressBarFragment);
		transactionOne.commit();
	}

	/**
	 * 返回事件
	 */
	public void back(View view) {
		// At layer 1 the image fragment is removed and the content shown directly, without popping
		// the back-stack entry recorded in jumpToImgContainer.
		if (layer == 1) {
			layer = 0;
			// 图片容器
			FragmentManager fmTwo = getFragmentManager();
			FragmentTransaction transactionTwo = fmTwo.beginTransaction();
			transactionTwo.remove(magazineImgContainerFragment);
			transactionTwo.show(magazineContentFragment);
			transactionTwo.commit();
		} else if (layer == 0) {
			finish();
		}
	}

	/**
	 * 移除期刊内容图片显示Fragment
	 */
	public void removeMagazineImgContainerFragment() {

		FragmentManager fmTwo = getFragmentManager();
		FragmentTransaction transactionTwo = fmTwo.beginTransaction();
		transactionTwo.remove(magazineImgContainerFragment);
		transactionTwo.commit();

	}

	/**
	 * 容器Fragment从所在的界面取JavaScript接口(不放进会被保存的参数里)
	 */
	public ContentJavaScriptInterface getContentJavaScriptInterface() {
		return contentJavaScriptInterface;
	}

	/**
	 * 期刊内容容器JavaScript接口
	 */
	public final class ContentJavaScriptInterface {
		private MagazineContentActivity magazineContentActivity;
		
		public MagazineContentActivity getMagazineContentActivity() {
			return magazineContentActivity;
		}

		public void setMagazineContentActivity(
				MagazineContentActivity magazineContentActivity) {
			this.magazineContentActivity = magazineContentActivity;
		}

		@JavascriptInterface
		public void stopProgressAction() {
			// 网页在JavaBridge线程调用，进度条在主线程隐藏
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					magazineContentActivity.stopProgress();
				}
			});
			// The image title progress fragment is only added when entering layer 1, so it is only
			// removed in that state.
			if (layer == 1) {
				FragmentManager fmTwo = getFragmentManager();
				FragmentTransaction transactionTwo = fmTwo.beginTransaction();
				transactionTwo.remove(imgTitleProgressBarFragment);
				transactionTwo.commit();
			}
		}

		@JavascriptInterface
		public void jumpToImgContainer(String imgUrlStr) {
			// layer is incremented here, and then the activity method sets it to 1, so it ends at
			// 1 either way.
			layer++;
			magazineContentActivity.jumpToImgContainer(imgUrlStr);
		}

		@JavascriptInterface
		public void removeMagazineImgContainerFragment() {
			magazineContentActivity.removeMagazineImgContainerFragment();
		}

		final class MyWebChromeClient extends WebChromeClient {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.d("JsResult", message);
				result.confirm();
				return true;
			}
		}

	}
	
	
	@Override
	public void onBackPressed() {
		// super pops the fragment back stack when it has an entry, undoing the image jump. With an
		// empty stack it finishes the activity. After that, only layer needs to be updated.
		super.onBackPressed();
		if (layer == 1) {
			layer = 0;
		} else if (layer == 0) {
			finish();
		}
	}
	
	
	
	
	
	/**
	 * javascript调用
	 */
	@SuppressLint("JavascriptInterface")
	public void jsFunction(String str) {
		// Shows the string passed in as a short toast, then hides the progress bar on the UI
		// thread.
		Toast.makeText(MagazineContentActivity.this, str, Toast.LENGTH_SHORT)
				.show();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				stopProgress();
			}
		});
	}

	@SuppressLint("JavascriptInterface")
	public void stopProgress() {
		// INVISIBLE keeps the bar's space in the layout, so startProgress can show it again
		// without moving other views.
		magazineContentprogressBar.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("JavascriptInterface")
	public void startProgress() {
		magazineContentprogressBar.setVisibility(View.VISIBLE);
	}

}
