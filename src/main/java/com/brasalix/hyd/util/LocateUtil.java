/*
 * Requests location updates and publishes each fix. enableMyLocation needs a network connection;
 * when GlobalVar.language ends with "zh" it registers maplis with the AMap proxy, and otherwise
 * with the platform LocationManager, trying GPS first and moving to the network provider after 20
 * seconds without a fix. Every fix goes through MapListener, which updates GlobalVar, cancels the
 * pending GPS fallback, saves the values through Setting and broadcasts them. The fallback crosses
 * threads: the Timer task swaps listeners and posts message 1 to locateHandler, which registers
 * the network request on the Looper thread that built this object.
 */
package com.brasalix.hyd.util;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.location.LocationManagerProxy;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.util.LocalUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LocateUtil {
    private LocationManagerProxy locationManager = null;
    private Context context;
    private Geocoder coder;
    /**
     * Replaced by a fresh instance when the GPS fallback fires, so the network request gets its
     * own listener while the GPS one lives on as gpsMaplis.
     */
    private MapListener maplis = new MapListener();
    /** The listener the GPS request keeps once the timer has given maplis to network updates. */
    private MapListener gpsMaplis;
    private LocationManager locationManager_en;
    /**
     * Set while the 20-second GPS fallback is pending; a fix cancels it and the task clears it
     * when it fires.
     */
    Timer netLocateTimer;

    public LocateUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns false when there is no network connection or when setting up the AMap request
     * throws; otherwise true.
     */
    public boolean enableMyLocation() {
    	LogUtil.logw(LogUtil.getLineInfo(),"MapListener enableMyLocation");
        if (!LocalUtil.isNetworkConnected(context)) {
            return false;
        }
        if (GlobalVar.language.endsWith("zh")) {
            try {
                    if (locationManager == null) {
                        locationManager = LocationManagerProxy.getInstance(context);
                    }
                    if (coder == null) {
                        coder = new Geocoder(context);
                    }

                    if (locationManager != null) {
                        Criteria cri = new Criteria();
                        cri.setAccuracy(Criteria.ACCURACY_COARSE);
                        // 设置是否需要返回海拔信息
                        cri.setAltitudeRequired(false);
                        // 设置是否需要返回方位信息
                        cri.setBearingRequired(false);
                        // 设置是否允许产生资费
                        cri.setCostAllowed(false);
                        String provider = locationManager.getBestProvider(cri, true);
                        // Asks for updates at most every 1800000 ms (30 minutes) and after moving
                        // at least 50 metres.
                        locationManager.requestLocationUpdates(provider, 1800000L, 50f, maplis);
                    }
                
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            gooleLocation();
        }
        return true;
    }

    /**
     * Ends the updates enableMyLocation asked for, and the pending switch to network updates.
     */
    public void disableMyLocation() {
        if (netLocateTimer != null) {
            netLocateTimer.cancel();
        }
        // Removes a queued fallback message so the handler cannot register network updates after
        // this call.
        locateHandler.removeMessages(1);
        if (locationManager != null) {
            locationManager.removeUpdates(maplis);
        }
        if (locationManager_en != null) {
            locationManager_en.removeUpdates(maplis);
            if (gpsMaplis != null) {
                locationManager_en.removeUpdates(gpsMaplis);
            }
        }
    }

    /**
     * Haversine great-circle distance in metres between two points given in degrees, on a sphere
     * of radius 6378137 m; note the argument order lat_a, lat_b, lng_a, lng_b. Two points one
     * degree of latitude apart on the same meridian give about 0.017453 rad times 6378137, roughly
     * 111319 m.
     */
    public static double getDistatce(double lat_a, double lat_b, double lng_a, double lng_b) {
        double radLat1 = (lat_a * Math.PI / 180.0);
        double radLat2 = (lat_b * Math.PI / 180.0);
        double a = radLat1 - radLat2;
        double b = (lng_a - lng_b) * Math.PI / 180.0;
        double s = 2 * Math.asin(Math.sqrt(
                Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378137.0;
        return s;
    }

    private void gooleLocation() {
        locationManager_en = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager_en.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // GPS updates every 2 seconds or 10 metres.
            locationManager_en.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000l, 10, maplis);
            /**
             * 20秒后仍然为定位，则切换定位方式
             */
            netLocateTimer = new Timer();
            // Runs on the Timer's own thread after 20000 ms unless a fix cancels it first; the GPS
            // registration stays in place and only the listener reference moves to gpsMaplis.
            netLocateTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    netLocateTimer = null;
                    gpsMaplis = maplis;
                    maplis = new MapListener();
                    System.out.println(">>>>gps失败>>>启用network定位");
                    // Registration is handed to locateHandler because requestLocationUpdates with
                    // a listener needs a thread with a Looper, which this Timer thread lacks.
                    locateHandler.sendEmptyMessage(1);
                }
            }, 20 * 1000);
        } else {
            System.out.println(">>>启用network定位");
            locationManager_en.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, maplis);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructed LocateUtil.
     */
    Handler locateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                locationManager_en.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, maplis);
            } catch (Exception e) {
                // A failure here is only logged; the GPS request stays registered.
                LogUtil.logd(getClass().getName(), e);
            }
        }
    };

    private class MapListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
        	LogUtil.logw(LogUtil.getLineInfo(),"MapListener onLocationChanged");
            if (location != null) {
                long ltiem = location.getTime();
                double lon = location.getLongitude();
                double lat = location.getLatitude();
                LogUtil.logw(getClass().getName(), ">>>lat" + lat + "<<<lon" + lon);
                GlobalVar.locationTime = ltiem;
                GlobalVar.lon = lon;
                GlobalVar.lat = lat;
                // Any fix stops the pending switch to network updates.
                if (netLocateTimer != null) {
                    netLocateTimer.cancel();
                }
                // Saved under "locate_time", "lon" and "lat", with the coordinates as strings.
                // Then broadcast as "locateok" with extra "locat" "ok" and double extras "lon" and "lat".
                Setting.saveLong(context, "locate_time", ltiem);
                Setting.saveString(context, "lon", "" + lon);
                Setting.saveString(context, "lat", "" + lat);
                Intent i = new Intent("locateok");
                i.putExtra("locat", "ok");
                i.putExtra("lon", lon);
                i.putExtra("lat", lat);
                context.sendBroadcast(i);
            }
        }

        @Override
        public void onProviderDisabled(String s) {
        	LogUtil.logw(LogUtil.getLineInfo(),s+"MapListener onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String s) {
        	LogUtil.logw(LogUtil.getLineInfo(),s+"MapListener onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String s, int status, Bundle bundle) {
        	LogUtil.logw(LogUtil.getLineInfo(),s+"MapListener onStatusChanged");
        }
    }
}
