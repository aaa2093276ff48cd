/*
 * Runs as a long-lived background service that keeps app-wide state in step with broadcasts and
 * starts the TCP connection thread. onCreate restores the static s_l value from settings, loads
 * the account's sound and shake flags into GlobalVar, registers four receivers, schedules a
 * periodic table-trimming task and then starts the TCP thread, and onDestroy undoes the
 * registrations and the timer. The receivers change shared state on the main thread, while the
 * timer task works on the Timer's own thread.
 */
package com.brasalix.hyd.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.brasalix.hyd.broadcast.ScreenStatusReceiver;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.dao.TableCountManager;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.ErrorDealUtils;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MhdService extends Service {

    private PowerManager.WakeLock mWakeLock;
    PendingIntent sender;
    /**
     * Keeps s_l and the saved S_L_STATE setting equal: a missing "statue" extra falls back to "s",
     * the value is saved first, and s_l takes its first byte, so onCreate restores the same value
     * after a restart.
     */
    private BroadcastReceiver statueReceiver = new BroadcastReceiver() {
        // BroadcastReceiver方法
        public void onReceive(Context context, Intent intent) {
            String S_L_value = intent.getStringExtra("statue");
            if (S_L_value == null) {
                S_L_value = "s";
            }
            com.brasalix.hyd.dao.Setting.saveString(context, "S_L_STATE",
                    S_L_value);
            // For "s" this is byte 115, the same as the field's default.
            s_l = S_L_value.getBytes()[0];
        }
    };
    private BroadcastReceiver netChange = new BroadcastReceiver() {
        // BroadcastReceiver方法
        public void onReceive(Context context, Intent intent) {
            ErrorDealUtils.netWorkExeption();
        }
    };
    private BroadcastReceiver noteState = new BroadcastReceiver() {
        // BroadcastReceiver方法
        public void onReceive(Context context, Intent intent) {
            loadSets();
        }
    };

    /**
     * Static, so any class can read the current state; it holds 's' until onCreate or
     * statueReceiver replaces it.
     */
    public static byte s_l = 's';

    Timer table_timer = new Timer();

    private ScreenStatusReceiver screenStatusReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        registerScreenStatusReceiver();
        // Restored before statueReceiver is registered, so any later broadcast overrides the
        // stored value.
        s_l = com.brasalix.hyd.dao.Setting.getString(this, "S_L_STATE", "s")
                .getBytes()[0];
        loadSets();
        registerReceiver(statueReceiver, new IntentFilter("brasalix.statue_change"));
        registerReceiver(noteState, new IntentFilter("noteStatueChange"));
        registerReceiver(netChange, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // The first run comes after 10 ms, then one every 1,800,000 ms (30 minutes) under Timer's
        // fixed-delay scheduling; the task runs on the timer thread, not the main thread.
        table_timer.schedule(new tableTask(), 10, 1800000);

        sender = PendingIntent.getBroadcast(this, 0,
                new Intent("com.brasalix.hyd.broadcast.AmReciver"), 0);

        LogUtil.logi(getClass().getName() + "mhdxtb",
                TimeUtil.getCurrentTime() + "<<<启动<<<");

        GlobalVar.longleank.initTcpThread();


    }

    /**
     * Screen on and off actions reach only receivers registered at runtime, so this receiver is
     * created and registered here, and onDestroy unregisters this same instance.
     */
    private void registerScreenStatusReceiver() {
        screenStatusReceiver = new ScreenStatusReceiver();
        IntentFilter screenStatusIF = new IntentFilter();
        screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
        screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
        // 如果手机解锁屏幕
        screenStatusIF.addAction(Intent.ACTION_USER_PRESENT);
        // 注册receiver
        this.registerReceiver(screenStatusReceiver, screenStatusIF);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when started.
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // The wake lock is released first, the table timer and the receivers stop, then the
        // AmReciver action is broadcast directly.
        releaseWakeLock();
        table_timer.cancel();
        // Each receiver registered in onCreate is unregistered here; unregisterReceiver throws for
        // a receiver that is not registered, so these calls depend on onCreate having completed.
        unregisterReceiver(screenStatusReceiver);
        unregisterReceiver(statueReceiver);
        unregisterReceiver(noteState);
        unregisterReceiver(netChange);
        Log.d("alart", "onDestroy");
        sendBroadcast(new Intent("com.brasalix.hyd.broadcast.AmReciver"));
        super.onDestroy();
    }

    /**
     * Reads six sound and shake flags stored for the account selfDd, each defaulting to "0"; with
     * no selfDd the previous GlobalVar values stay as they are.
     */
    private void loadSets() {
        if (GlobalVar.selfDd != null) {
            GlobalVar.lydlsound = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "lydlsound", "0");
            GlobalVar.lydlshake = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "lydlshake", "0");
            GlobalVar.lyqlsound = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "lyqlsound", "0");
            GlobalVar.lyqlshake = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "lyqlshake", "0");
            GlobalVar.hysound = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "hysound", "0");
            GlobalVar.hyshake = com.brasalix.hyd.dao.Setting.getStringBydd(GlobalVar.selfDd, "hyshake", "0");
        }

    }


    private void releaseWakeLock() {
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Trims five cache and message tables through TableCountManager with the application context,
     * one table after another on the timer thread.
     */
    private class tableTask extends TimerTask {

        @Override
        public void run() {

            TableCountManager.manage_table("group_chat_cache", 1500, 100, getApplicationContext());
            TableCountManager.manage_table("msg_lyql", 1500, 150, getApplicationContext());
            TableCountManager.manage_table("msg_lydl", 1500, 100, getApplicationContext());
            TableCountManager.manage_table("single_chat_cache", 1500, 100, getApplicationContext());
            TableCountManager.manage_table("yhzlb", 2000, 100, getApplicationContext());

        }
    }



}
