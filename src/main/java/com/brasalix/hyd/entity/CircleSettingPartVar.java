/*
 * Shares state for circle creation: a step counter that isEqualTwo checks against exactly 2, and a
 * parameter map that the getters read. setHashMap must be called before any getter.
 */
package com.brasalix.hyd.entity;

import java.util.HashMap;

public class CircleSettingPartVar {
    private static int flag = 0;

    public static Boolean isEqualTwo() {
        // True only at exactly 2, so a third flagPlusPlus without initFlag makes it false again.
        return flag == 2;
    }

    public static void flagPlusPlus() {
        flag++;
    }

    public static void initFlag() {
        flag = 0;
    }

    // 建立圈子的参数集合初始化
    private static HashMap<String, String> hashMap;

    public static void setHashMap(HashMap<String, String> hashMap) {
        CircleSettingPartVar.hashMap = hashMap;
    }

    // 建立讨论组时省信息
    public static String getBigDistrict() {
        return hashMap.get("__sheng__");
    }

    // 建立讨论组时市县信息
    public static String getSmallDistrict() {
        return hashMap.get("__dqStr__");
    }

    // 建立讨论组时候设置的标题
    public static String getCircleName() {
        // getCircleName and getQ7 both read the same q7 entry.
        return hashMap.get("q7");
    }

    // 建立的圈子f值
    public static String getF() {
        return hashMap.get("f");
    }

    // 建立的圈子h值，取自groupNo
    public static String getH() {
        return hashMap.get("groupNo");
    }

    // q7 群描述
    public static String getQ7() {
        return hashMap.get("q7");
    }

}
