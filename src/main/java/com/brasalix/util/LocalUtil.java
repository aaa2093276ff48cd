/*
 * Static Android helpers for unit conversion, screen size, device identifiers, network state,
 * vibration, keyboard hiding and checks on running services, processes and tasks. Each method gets
 * the system service it needs from the Context or Activity it is given. Screen width and height
 * are cached together in static fields by whichever of the two getters runs first.
 */
package com.brasalix.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocalUtil {

	/**
	 * Zero means not yet measured; each screen getter fills both fields at once.
	 */
	private static int screenWidthPx;
	private static int screenHeightPx;
	/**
	 * Rounds half up: 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, truncated to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Runs the getprop command for the named property and returns the first line of its output, or
	 * null if the command's output cannot be read.
	 */
	public static String getSystemProperty(String property) { 
		BufferedReader input = null; 
		String  res=null; 
		try { 
		Process p = Runtime.getRuntime().exec("getprop "+property); 
		input = new BufferedReader(new InputStreamReader( 
		p.getInputStream()), 1024); 

		res=input.readLine(); 
		input.close(); 
		} catch (IOException e) { 
		e.printStackTrace(); 
		res=null; 
		} 
		finally { 
		if (input != null) 
		try { 
		input.close(); 
		} catch (IOException e) { 
		e.printStackTrace(); 
		} 
		} 
		return res; 
		} 
	
	/**
	 * True only when a context is given, an active network exists and that network reports itself
	 * available.
	 */
	public static boolean isNetworkConnected(Context context) {
	     if (context != null) {
	         ConnectivityManager mConnectivityManager = (ConnectivityManager) context
	                 .getSystemService(Context.CONNECTIVITY_SERVICE);
	         NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	         if (mNetworkInfo != null) {
	             return mNetworkInfo.isAvailable();
	         }
	     }
	     return false;
	 }
	
	/**
	 * Any failure, such as no focused view in the activity, is ignored and the keyboard stays as
	 * it is.
	 */
	public static void hideKeyBoard(Activity aty){
		try{
		InputMethodManager imm = (InputMethodManager)aty.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(aty.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 100 px at density 1.5 gives 100 / 1.5 + 0.5 ≈ 67.17, truncated to 67.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	public static int getScreenWidthPx(Activity activity) {
		// Measured once per process, so later calls with another activity or after rotation still
		// return the first values.
		if (screenWidthPx == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidthPx = metric.widthPixels;
			screenHeightPx = metric.heightPixels;
		}
		return screenWidthPx;
	}

	public static int getScreenHeightPx(Activity activity) {
		if (screenHeightPx == 0) {
			DisplayMetrics metric = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidthPx = metric.widthPixels;
			screenHeightPx = metric.heightPixels;
		}
		return screenHeightPx;
	}
	
	/**
	 * 获取View中心的横坐标
	 * 
	 * @param v
	 * @return
	 */
	public static int getCenterX(View v) { 
		// Midpoint of the view's left and right edges in its parent's coordinates; null gives 0.
		int centerX=0; 

		if (v!=null) 
		{ 
			centerX=(v.getLeft()+v.getRight())/2; 
		} 
		return centerX; 
	}
	
	/**
	 * 获取IMEI
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei=mTelephonyMgr.getDeviceId();
		// A null device id becomes an empty string.
		imei=(imei==null?"":imei);
		return imei;
	}
	
	/**
	 * 获取IMSI
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi=mTelephonyMgr.getSubscriberId();
		// As in getIMEI, a null subscriber id becomes an empty string.
		imsi=(imsi==null?"":imsi);
		return imsi;
	}
	
	public static void Vibrate(final Context activity, final long milliseconds) {
		// Vibrates on a new thread and drops any exception, so the caller returns at once and
		// never sees a failure.
		new Thread() {
			public void run() {
				Vibrator vib = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
				try {
					vib.vibrate(milliseconds);
				} catch (Exception e) {
				}
			}
		}.start();

	}
	
	
	public static void Vibrate(final Context activity, long[] pattern,
			boolean isRepeat) {
		Vibrator vib = (Vibrator) activity
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Repeat index 1 loops the pattern from its second entry; -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	
	
	public static int getGloadNum(int NumOfLastNew){
		
		// Scales by 0.618 and truncates, so 10 gives 6 and 1 gives 0.
		return  (int) ( NumOfLastNew*0.618);  
		
	}
	/**
	 * 判断服务是否开启 
	 * @return 
	 */  
	public static boolean isWorked(Context context, String ServiceName) {    
	    ActivityManager myManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	    // Looks at no more than 60 running services and compares full class names.
	    ArrayList<RunningServiceInfo> runningService = (ArrayList<RunningServiceInfo>) myManager.getRunningServices(60);  
	    for(int i = 0 ; i<runningService.size();i++){  
	        if(runningService.get(i).service.getClassName().toString().equals(ServiceName)){  
	            return true;  
	        }    
	    }  
	    return false;  
	} 
	
	public static String getPhoneNumber(Context act) {    
		TelephonyManager phoneMgr=(TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE); 
		// Returns the telephony manager's line number unchanged, which can be null.
		return phoneMgr.getLine1Number();
	 
	}
	
		/*检测后台服务是否开启 true开启 false停止*/
		public static boolean ServiceIsStart(Context act, String ClassName) {    
			ActivityManager myManager = (ActivityManager) act
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Same check as isWorked, but over at most 30 running services.
			List<RunningServiceInfo> mServList = myManager
					.getRunningServices(30);
			for(int i=0;i<mServList.size();i++)
			 {
			  if(ClassName.equals(mServList.get(i).service.getClassName()))
			  {
			   return true;
			  }
			 }
			 return false;
		}
		// 检查指定进程是否以服务级别在运行
		public static boolean checkProcessAutoStart(Context ct,String proName)   
    	 {   
    	  ActivityManager am = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);   
    	  List<RunningAppProcessInfo> appProList = am.getRunningAppProcesses();   
    	  for (int i = 0; i < appProList.size(); i++) {   
    	        RunningAppProcessInfo info = appProList.get(i);   
    	        // Only processes with at least one package and service-level importance are
    	        // compared; each such process name is printed to standard output.
    	        if(info.pkgList.length>0){   
    	        		if(info.importance==RunningAppProcessInfo.IMPORTANCE_SERVICE){   
	    	            	System.out.println(info.processName);   
	    				if(proName.equals(info.processName))
    	            		return true;

    	            }   
    	        }   
    	  }   
    	        return false;   
    	}

		public static boolean isBackground(Context context) {
		    ActivityManager activityManager = (ActivityManager) context
		            .getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
		            .getRunningTasks(1);
		    // True only when the top task's activity belongs to another package; an empty task
		    // list gives false.
		    if (!runningTasks.isEmpty()) {
		        ComponentName topActivity = runningTasks.get(0).topActivity;
		        if (!topActivity.getPackageName().equals(context.getPackageName())) {
		            return true;
		        }
		    }
		    return false;
		}
}
