/*
 * Keeps a static count of unread circle group messages and pushes it to the circle fragment. It
 * looks up the circle fragment and the main fragment from HiydApplication.commonClass on every
 * call. The count changes only while a circle fragment exists, so messages that arrive without one
 * are not counted.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.frament.CircleFrament;
import com.brasalix.hyd.ui.activity.frament.FramentMain;

/**
 * @ClassName: CircleGroupUnreadNumPartVar
 * @Description:为了actionview 显示
 */
public class CircleGroupUnreadNumPartVar {

    private static CircleFrament circleFrament;
    private static FramentMain framentMain;
    private static int numGroup = 0;

    public static void addOneGroupNum() {
        getCircleObject();
        if (circleFrament != null) {
            numGroup++;
            circleFrament.setUnreadNum(3, numGroup);
        }
    }

    public static int getNumGroup() {
        return numGroup;
    }

    public static void clearGroupNum() {
        getCircleObject();
        if (circleFrament != null) {
            numGroup = 0;
            circleFrament.setUnreadNum(3, numGroup);
            // After a reset, the main fragment is also refreshed when one exists.
            if (framentMain != null) {
                framentMain.updateUIOfCircleData();
            }
        }
    }

    private static void getCircleObject() {
        circleFrament = HiydApplication.commonClass.getCircleFrament();
        framentMain = HiydApplication.commonClass.getFramentMain();
    }
}
