/*
 * Process entry point. onCreate fills the static globals the rest of the app reads directly:
 * context, the write and read SQLite handles, two thread pools, the image loader and the state
 * holders. It also registers the login_action receiver. Every field is assigned only in onCreate,
 * so code running before it finishes sees null. MTBaseTask.init is called here so that its -11
 * check can broadcast; the receiver answers that broadcast by clearing the session and restarting
 * at the login screen.
 */
package com.brasalix.hyd.common;

import Net.IO.MTBaseTask;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.dao.DBOpenHelper;
import com.brasalix.hyd.dao.ManageLocateData;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.CirclePartVar;
import com.brasalix.hyd.entity.CirclePropertyPartVar;
import com.brasalix.hyd.entity.ContactInfoPartVar;
import com.brasalix.hyd.entity.DongTaiPartVar;
import com.brasalix.hyd.entity.ForbidGroupPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.GroupListDataSourcePartVar;
import com.brasalix.hyd.entity.RemarkAndPraisePartVar;
import com.brasalix.hyd.entity.SingleChatPartVar;
import com.brasalix.hyd.service.LongLeank;
import com.brasalix.hyd.ui.activity.LoginActivity;
import com.brasalix.hyd.ui.activity.handler.HandlerForCircle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用: 初始化全局对象、线程池、数据库和图片加载
 */
public class HiydApplication extends Application {
	public static Context context;
	/**
	 * Separate read and write handles from DBOpenHelper; GroupSingNum locks on WriteDB around its
	 * delete.
	 */
	public static SQLiteDatabase ReadDB;
	public static SQLiteDatabase WriteDB;
	/** 数据库操作按顺序在一个线程执行 */
	public static ExecutorService database_threadpool;
	/**
	 * Three-thread pool on which MTBaseTask runs BackHandler work after onResult.
	 */
	public static ExecutorService operation_threadpool;
	public static GlobalVar globalVar;
	public static CommonClass commonClass;
	public static MySharedPreferences mySharedPreferences;
	public static ManageLocateData manageLocateData;
	public static CirclePartVar circlePartVar;
	public static CirclePropertyPartVar circlePropertyPartVar;
	public static HandlerForCircle handlerForCircle;
	public static ForbidGroupPartVar forbidGroupPartVar;
	public static GroupListDataSourcePartVar groupListDataSourcePartVar;
	public static SingleChatPartVar singlechatpartVar;
	public static ContactInfoPartVar contactInfoPartVar;
	public static DongTaiPartVar dongTaiPartVar;
	public static RemarkAndPraisePartVar remarkAndPraisePartVar;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		GlobalVar.hiydapp = this;
		GlobalVar.this_ = this;
		// A failed version lookup is only printed, and VERSION_NAME is left unassigned by this
		// method.
		try {
			GlobalVar.VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must come before any MTBaseTask result, since checkErro calls getApplication(), which
		// throws until init has run.
		MTBaseTask.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Single thread, so queued database jobs run one at a time in the order submitted.
		database_threadpool = Executors.newSingleThreadExecutor();
		operation_threadpool = Executors.newFixedThreadPool(3);
		WriteDB = DBOpenHelper.getDatabase(this, DBOpenHelper.WRITEABEL);
		ReadDB = DBOpenHelper.getDatabase(this, DBOpenHelper.READONLY);

		globalVar = new GlobalVar();
		commonClass = new CommonClass();
		mySharedPreferences = new MySharedPreferences(this);
		manageLocateData = new ManageLocateData(this);
		circlePartVar = CirclePartVar.getInstance();
		circlePropertyPartVar = CirclePropertyPartVar.getInstance();
		handlerForCircle = new HandlerForCircle();
		forbidGroupPartVar = new ForbidGroupPartVar();
		groupListDataSourcePartVar = new GroupListDataSourcePartVar();
		singlechatpartVar = new SingleChatPartVar();
		contactInfoPartVar = new ContactInfoPartVar();
		dongTaiPartVar = new DongTaiPartVar();
		remarkAndPraisePartVar = new RemarkAndPraisePartVar();
		GlobalVar.longleank = new LongLeank(this);

		registerReceiver(loginAction, new IntentFilter("login_action"));
	}

	/**
	 * 会话失效(-11): 丢掉保存的 ssu，回到登录页用保存的账号重新登录
	 */
	private BroadcastReceiver loginAction = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ct, Intent intent) {
			// Clears the stored slef_ssu and the in-memory ssu before navigating, so LoginActivity
			// starts with no session.
			Setting.saveString(ct, "slef_ssu", null);
			GlobalVar.ssu = null;
			Intent i = new Intent(ct, LoginActivity.class);
			// NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK
			// drops the existing back stack so screens of the expired session cannot be returned
			// to.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	};
}
