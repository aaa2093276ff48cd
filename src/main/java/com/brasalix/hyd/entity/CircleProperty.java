/*
 * Static holder for the circle's current f, gco, h and sex values. init fills them from
 * SharedPreferences when a gco has been saved, and otherwise from fixed defaults.
 * changeCircleProperty replaces all four at once.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.common.HiydApplication;

/**
 * @ClassName: CircleProperty
 * @Description (同城交友圈 改变这个类的属性 来取数据)
 */
public class CircleProperty {
    private static String f;
    private static String gco;
    private static String h;
    private static String sex;

    public static void init() {
        // 为底部girlBar初始化
        String bar_gco = HiydApplication.mySharedPreferences.getStringToSharedPreferences("gco");
        String bar_h = HiydApplication.mySharedPreferences.getStringToSharedPreferences("h");
        String bar_f = HiydApplication.mySharedPreferences.getStringToSharedPreferences("f");
        String bar_sex = HiydApplication.mySharedPreferences.getStringToSharedPreferences("sex");
        //girlBar取 sp中记录的区域数据
        if (bar_gco != null) {
            changeCircleProperty(bar_f, bar_gco, bar_h, bar_sex);
        } else { //sp中没有记录时使用默认设置
            changeCircleProperty("12", "001", "001", "1");
        }
    }

    /**
     * @Title: changeCircleProperty
     * @Description:根据不同数据更改这个类的属性 来取数据
     */

    public static void changeCircleProperty(String pf, String pgco, String ph, String psex) {
        // Nothing is persisted here; the values live only in memory until init or the next change
        // replaces them.
        setF(pf);
        setGco(pgco);
        setH(ph);
        setSex(psex);
    }

    public static String getF() {
        return f;
    }

    public static void setF(String f) {
        CircleProperty.f = f;
    }

    public static String getGco() {
        return gco;
    }

    public static void setGco(String gco) {
        CircleProperty.gco = gco;
    }

    public static String getH() {
        return h;
    }

    public static void setH(String h) {
        CircleProperty.h = h;
    }

    public static String getSex() {
        return sex;
    }

    public static void setSex(String sex) {
        CircleProperty.sex = sex;
    }

}
