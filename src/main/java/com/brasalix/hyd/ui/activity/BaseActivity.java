package com.brasalix.hyd.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.List;

import wen.ddsjw.mhd.R;

public class BaseActivity extends Activity {
	/**
	 * acts lists the created activities in order, so the last entry is the top one. actShow lists
	 * the activities that are currently resumed.
	 */
	private static ArrayList<Activity> acts = new ArrayList<Activity>();
	private static ArrayList<Activity> actShow = new ArrayList<Activity>();

	@Override
	public void finish() {
		super.finish();
		// Removing on finish keeps getTop from returning an activity that has been closed.
		acts.remove(this);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String activityName = getClass().toString();
		// The name is kept from the last dot, dot included. For "class
		// com.brasalix.hyd.ui.activity.ChatActivity" this gives ".ChatActivity".
		activityName = activityName.substring(
				activityName.lastIndexOf("."), activityName.length());
		MiStatInterface.recordPageStart(this, activityName);
		BaseActivity.addShowAct(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MiStatInterface.recordPageEnd();
		BaseActivity.removeShowAct(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acts.add(this);
	}

	public static Activity getTop() {
		// With no activity registered, this calls get(-1), which throws IndexOutOfBoundsException.
		return acts.get(acts.size() - 1);
	}

	public static void exitClient(Context context) {
		// From the end: finish() takes the activity out of acts.
		for (int i = acts.size() - 1; i >= 0; i--) {
			if (acts.get(i) != null)
				acts.get(i).finish();
		}
		// Clearing afterwards empties the list, whatever the finish calls removed.
		acts.clear();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		manager.restartPackage(context.getPackageName());
		System.exit(0);
	}

	public static void closeActs() {
		// From the end: finish() takes the activity out of acts.
		for (int i = acts.size() - 1; i >= 0; i--) {
			if (acts.get(i) != null)
				acts.get(i).finish();
		}
		acts.clear();
	}

	public static void addAct(Activity act) {
		acts.add(act);
	}

	public static void removeAct(Activity act) {
		acts.remove(act);
	}

	public static void addShowAct(Activity act) {
		actShow.add(act);
		TastView.show(GlobalVar.hiydapp);
	}

	public static void removeShowAct(Activity act) {
		actShow.remove(act);
		// The floating view is hidden when none of the app's activities is shown, or another
		// package's activity is on top.
		if (isApplicationBroughtToBackground(GlobalVar.hiydapp)) {
			TastView.hide(false);
		}
	}

	/**
	 * 判断应用是否运行在后台
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		// Since Android 5.0 getRunningTasks reports only the app's own tasks, whose top activity is
		// always the app's: with none of the app's activities resumed, the app is in the background.
		if (actShow.isEmpty()) {
			return true;
		}
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is checked. With no task reported, the app counts as in the
		// foreground.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {

				return true;
			}
		}
		return false;
	}
}
