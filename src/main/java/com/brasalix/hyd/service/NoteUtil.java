/*
 * Posts a status-bar notification for an incoming message and converts "|ue" face tokens in its
 * text to mapped strings. note builds the ticker and the body through setFaceText, which calls
 * changeFace for each token; changeFace loads the token map from the facemean.bin asset on first
 * use and keeps it in a static field.
 */
package com.brasalix.hyd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.brasalix.hyd.ui.activity.WelcomeActivity;
import com.brasalix.util.FileUtils;
import com.brasalix.util.ObjectSerializHelper;

import java.io.IOException;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

//广播通知

public class NoteUtil {
    public static long lastTime = 0;

    public static void note(Context ct, String name, String content,
                            String ticker, String shouyan) {
        Notification notification = new Notification(R.drawable.logo,
                // 表示在状态栏中显示的文字提示
                setFaceText(content, ct),
                System.currentTimeMillis());
        // 获得intent跳转对象
        Intent toLaunch = new Intent(ct, WelcomeActivity.class);
        // PendingIntent
        PendingIntent intentBack = PendingIntent.getActivity(ct, 100, toLaunch, 0);
        // 设置通知信息
        notification.setLatestEventInfo(ct, name,
                setFaceText(content, ct), intentBack);
        // 声音
        if (shouyan.equals("0")) {
            // Only the exact string "0" enables the default sound; any other value turns sound
            // off.
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification.sound = null;
        }

        // Auto-cancel removes the notification when the user taps it, which opens WelcomeActivity.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.logo;
        // 通知管理器（获得通知管理器的服务对象）
        android.app.NotificationManager mNManager;
        mNManager = (android.app.NotificationManager) ct
                .getSystemService(ct.NOTIFICATION_SERVICE);
        // Every call uses notification id 100, so each new notification replaces the previous one
        // instead of stacking.
        mNManager.notify(100, notification);
    }

    /**
     * Replaces every six-character token that starts with "|ue" with its mapped text. For example,
     * "hi|ue012!" becomes "hi" + changeFace("|ue012") + "!". A marker with fewer than six
     * characters left ("hi|ue0") is looked up as it is. Text without a token is returned unchanged.
     */
    public static String setFaceText(String nr, Context ct) {
        int x = nr.indexOf("|ue");
        StringBuffer sb = new StringBuffer();
        String rest = nr;
        if (x > -1) {
            do {
                String before = rest.substring(0, x);
                sb.append(before);
                // Math.min keeps a marker near the end from indexing past the string.
                String token = rest.substring(x, Math.min(x + 6, rest.length()));
                sb.append(changeFace(token, ct));
                // Advancing by the token's real length rather than 6 keeps the loop correct for a
                // short trailing marker.
                rest = rest.substring(x + token.length());
                x = rest.indexOf("|ue");
            } while (x != -1);
            sb.append(rest);
            nr = sb.toString();
        }
        return nr;
    }

    /**
     * Null until the first changeFace call; if loading fails it stays null and loading is tried
     * again on the next call.
     */
    static private HashMap<String, String> facemean;

    public static String changeFace(String s, Context ct) {
        String rs = null;
        if (facemean == null) {
            try {
                facemean = (HashMap) ObjectSerializHelper
                        .unserializ(FileUtils.getBytesFromStream(ct.getAssets()
                                .open("facemean.bin")));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no map loaded, get throws, the exception is swallowed and rs stays null, so the
        // token itself is returned; an unknown token is also returned unchanged.
        try {
            rs = facemean.get(s);

        } catch (Exception e) {

        }
        if (rs == null) {
            rs = s;
        }
        return rs;
    }
}
