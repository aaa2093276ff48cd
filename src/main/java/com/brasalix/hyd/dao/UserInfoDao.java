/*
 * Stores and reads user profile rows in the SQLite table yhzlb, keyed by column p1, through the
 * shared read and write databases held by HiydApplication. Rows come back as maps from column name
 * to string value. Every save or update stamps vistime with the current time in milliseconds.
 * findFreshUserInfo compares that stamp with a lifetime the caller gives to decide whether a
 * stored row is still usable. Saving replaces a row by deleting any row with the same p1 before
 * inserting, and upDateUserInfo also broadcasts the changed map so listeners for that p1 can
 * refresh.
 */
package com.brasalix.hyd.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UserInfoDao {

    /**
     * Table name used by the save, update and getUsers methods; findUserInfoByDd writes the same
     * name directly into its SQL text.
     */
    private static String table = "yhzlb";
    private static SQLiteDatabase readDB = HiydApplication.ReadDB;
    /**
     * These fields take the HiydApplication values when this class is first initialized and do not
     * follow later changes; updateUserPoint uses writeDB, while the other methods read
     * HiydApplication on each call.
     */
    private static SQLiteDatabase writeDB = HiydApplication.WriteDB;

    //根据dd查询用户信息
    public static Map<String, String> findUserInfoByDd(Context ct, String dd) {
        // Only the first matching row is read, and the map holds every column of it as a string
        // from getString. Returns null when dd is null, when no row matches, or when the query
        // throws.
        SQLiteDatabase db = HiydApplication.ReadDB;
        Map<String, String> result = null;
        String sql = "select * from yhzlb where p1=?";
        if (dd == null) {
            return null;
        } else {
            Cursor c = null;
            try {
                c = db.rawQuery(sql, new String[]{dd});
                // moveToFirst is false on an empty result, which leaves result null rather than an
                // empty map.
                if (c.moveToFirst()) {
                    result = new HashMap<String, String>();
                    //获得表的列名
                    String[] cns = c.getColumnNames();
                    for (String cn : cns) {
                        //获得列名所对应的索引值
                        result.put(cn, c.getString(c.getColumnIndex(cn)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.loge("mhdDAO", e.getMessage());
                result = null;
            } finally {
                // The cursor is closed on every path, including after an exception thrown once
                // rawQuery has opened it.
                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
    }

    //查询用户是否存在  存在并且未过期  则返回用户信息
    public static Map<String, String> findFreshUserInfo(String dd, Context ct, long livetimes) {
        // Freshness is judged from vistime in milliseconds: a row saved 4000 ms ago is returned
        // with livetimes 5000 and dropped with livetimes 3000, because only an age up to and
        // including livetimes passes.
        Map<String, String> result = findUserInfoByDd(ct, dd);
        if (result == null) {
            return null;
        } else {
            long jiange;
            try {
                long vt = Long.parseLong(result.get("vistime"));
                jiange = (System.currentTimeMillis()) - vt;
                if (jiange <= livetimes)
                    return result;
                else
                    return null;
            } catch (Exception e) {
                // A missing or non-numeric vistime makes parseLong throw, and the row is then
                // treated as stale.
                return null;
            }
        }
    }

    /**
     * @param ct
     * @Title: saveUsersInfo
     * @Description: 保存多个用户数据，跳过带kk的行
     * @return: void
     */
    public static void saveUsersInfo(Context ct, ArrayList<HashMap<String, String>> data) {
        if (data != null) {
            SQLiteDatabase w_db = HiydApplication.WriteDB;
            for (HashMap<String, String> row : data) {
                // Rows that carry any value under kk are skipped entirely; they are neither
                // deleted nor saved.
                if (row.get("kk") == null) {
                    String dd = row.get("p1");
                    try {
                        // Delete and insert are wrapped separately, so one failing row does not
                        // stop the rest of the list, and the insert is still tried if the delete
                        // fails.
                        w_db.delete(table, "p1=?", new String[]{dd});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    // Copies p1 through p39, and keys missing from the row are written as null
                    // columns, so a save overwrites every column rather than merging with the old
                    // row.
                    for (int i = 1; i < 40; i++) {
                        values.put("p" + i, row.get("p" + i));
                    }
                    // vistime is set to now in ms, which findFreshUserInfo later compares against
                    // livetimes.
                    values.put("vistime", System.currentTimeMillis());
                    try {
                        // p1 is passed as the null-column hack, which SQLite uses only when the
                        // values would otherwise be empty.
                        w_db.insert(table, "p1", values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //保存用户数据
    public static void saveUsersInfo(Context ct, HashMap<String, String> data) {
        if (data != null) {
            SQLiteDatabase db = HiydApplication.WriteDB;
            String dd = data.get("p1");
            // Unlike the list version, a failure in this delete is not caught and reaches the
            // caller.
            db.delete(table, "p1=?", new String[]{dd});
            ContentValues values = new ContentValues();
            for (int i = 1; i < 40; i++) {
                values.put("p" + i, data.get("p" + i));
            }
            values.put("vistime", System.currentTimeMillis());
            // Only the insert runs inside the lock on the database object; the delete above runs
            // outside it.
            synchronized (db) {
                try {
                    db.insert(table, "p1", values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //修改数据, 根据dd
    public static void upDateUserInfo(Context ct, HashMap<String, String> data) {
        // Every key in data is written as a column, so data must contain p1 and each key must name
        // a column of yhzlb.
        String dd = data.get("p1");    //获取dd
        SQLiteDatabase db = HiydApplication.WriteDB;
        ContentValues values = new ContentValues();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            values.put(key, data.get(key));
        }
        values.put("vistime", System.currentTimeMillis());
        db.update(table, values, "p1=?", new String[]{dd});
        // The broadcast action is the p1 value followed by "change", so p1 "100" gives action
        // "100change". It carries the map that was passed in, not the stored row.
        Intent in = new Intent(dd + "change");
        in.putExtra("data", data);
        ct.sendBroadcast(in);
    }

    public static ArrayList<HashMap<String, String>> getUsers(Context ct, String[] dds) {
        ArrayList<HashMap<String, String>> re = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = HiydApplication.ReadDB;
        ArrayList<String> ddsAry = new ArrayList<String>();
        Cursor c = null;
        // Null entries are dropped first so the number of placeholders matches the arguments that
        // are bound.
        for (int i = 0; i < dds.length; i++) {
            if (dds[i] != null) {
                ddsAry.add(dds[i]);
            }
        }
        dds = ddsAry.toArray(new String[0]);
        // The IN list always starts with the literal '12', so it is never empty. For dds {"a",
        // null, "b"} the SQL ends with p1 in('12',?,?) and binds a and b. A row whose p1 is 12 is
        // matched as well.
        String cc = "('12'";
        for (int i = 0; i < dds.length; i++) {
            cc += ",?";
        }
        cc += ")";
        String sql = "select * from " + UserInfoDao.table + " where p1 in" + cc;
        try {
            // Rows arrive in the order SQLite returns them, not in the order of dds, and p1 values
            // that have no row are simply absent.
            c = db.rawQuery(sql, dds);

            while (c.moveToNext()) {
                HashMap<String, String> rs = new HashMap<String, String>();
                String[] cns = c.getColumnNames();

                for (String cn : cns) {
                    rs.put(cn, c.getString(c.getColumnIndex(cn)));
                }
                re.add(rs);
            }
        } catch (Exception e) {
            // On failure, the rows read so far stay in the list and are returned, and the bound
            // arguments are logged.
            e.printStackTrace();
            LogUtil.loge("mhdDAO", e.toString() + Arrays.toString(dds));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return re;
    }
    
    /**
     * 
     * @Title: updateUserPoint
     * @Description: 更新成绩信息
     * @param point
     * @return int
     */

    public static int updateUserPoint(String point){
        // Updates only the row whose p1 equals GlobalVar.selfDd, setting point and refreshing
        // vistime. The return value is the number of rows changed, which is 0 when that user has
        // no row.
        ContentValues values = new ContentValues();
        values.put("point", point);
        values.put("vistime", System.currentTimeMillis());
        return writeDB.update(UserInfoDao.table, values, "p1=?", new String[] { GlobalVar.selfDd });
    }

}
