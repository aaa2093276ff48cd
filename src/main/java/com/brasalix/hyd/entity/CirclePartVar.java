/*
 * Holds the circle screen's shared data (members, microblog posts and group chat messages) in
 * static fields behind a lazily created singleton. When that data changes, it tells the registered
 * fragments to redraw. Fragments register themselves through the setters, and each update that
 * redraws skips the redraw when the fragment is missing. Microblog updates are posted to the main
 * thread. Group chat messages are filtered against the current circle properties, capped in number
 * and counted as unread.
 */
package com.brasalix.hyd.entity;

import android.os.Handler;
import android.os.Looper;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.task.GroupChatTask;
import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;
import com.brasalix.hyd.ui.activity.frament.CircleMemberFrament;
import com.brasalix.hyd.ui.activity.frament.CircleMicroblogFrament;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CirclePartVar {
    private static CirclePartVar circlePartVar = null;
    private CircleMicroblogFrament circleMicroblogFrament;
    private CircleGroupChatFrament circleGroupChatFrament;
    private CircleMemberFrament circleMemberFrament;

    public void setCircleGroupChatFrament(CircleGroupChatFrament circleGroupChatFrament) {
        this.circleGroupChatFrament = circleGroupChatFrament;
    }

    private static int circleUnreadNum;

    /**
     * These static lists are created by the private constructor, so getMemberData and the other
     * getters return null until getInstance has been called once.
     */
    private static List<Map<String, String>> dataCircleMember;
    private static ArrayList<HashMap<String, String>> dataCircleMicrolog;

    private static ArrayList<HashMap<String, String>> dataCircleGroup;
    private static HashMap<String, String> proData;

    private CirclePartVar() {
        dataCircleMember = new LinkedList<>();
        dataCircleMicrolog = new ArrayList<>();
        dataCircleGroup = new ArrayList<>();
    }

    public static CirclePartVar getInstance() {
        if (circlePartVar == null) {
            circlePartVar = new CirclePartVar();
        }
        return circlePartVar;
    }

    public static List<Map<String, String>> getMemberData() {
        return dataCircleMember;
    }

    public  static void setMemberData(List<Map<String, String>> list) {
        CirclePartVar.dataCircleMember = list;

    }

    public static int getCircleUnreadNum() {
        // The total is recomputed on each call as the group chat unread count plus the group
        // list's unread count; the field only caches the last result.
        circleUnreadNum = CircleGroupUnreadNumPartVar.getNumGroup() + GroupListDataSourcePartVar.getUnreadNumber();
        return circleUnreadNum;
    }

    public ArrayList<HashMap<String, String>> getDataCircleMicrolog() {
        return dataCircleMicrolog;
    }

    public void setMicroblogData(final ArrayList<HashMap<String, String>> arrayList) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // The assignment happens later on the main thread, at the front of its queue so it runs
        // before other pending messages, so a getDataCircleMicrolog call right after this method
        // may still see the old list. A null list is stored as it is and only logged.
        uiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                dataCircleMicrolog = arrayList;
                if (dataCircleMicrolog != null && circleMicroblogFrament != null) {
                    circleMicroblogFrament.updateUI();
                } else {
                    LogUtil.loge(this.getClass().getName(), "dataCircleMicrolog is null");
                }
            }
        });
    }

    public void addMicroblogData(final ArrayList<HashMap<String, String>> arrayList) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // Appends rather than replaces; arrayList must not be null while the stored list exists,
        // since addAll needs a collection.
        uiHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // As in setMicroblogData, a null list or missing fragment only logs; the posts are
                // added whenever the list exists.
                if (dataCircleMicrolog != null) {
                    dataCircleMicrolog.addAll(arrayList);
                }
                if (dataCircleMicrolog != null && circleMicroblogFrament != null) {
                    circleMicroblogFrament.updateUI();
                } else {
                    LogUtil.loge(this.getClass().getName(), "dataCircleMicrolog is null");
                }
            }
        });
    }

    public ArrayList<HashMap<String, String>> getdataCircleGroup() {
        return dataCircleGroup;
    }

    public void setDataCircleGroup(ArrayList<HashMap<String, String>> data) {
        // The list held until now is emptied before the reference is replaced, so a caller still
        // holding it from getdataCircleGroup sees it empty. data must not be null, because the
        // trimming below reads its size.
        dataCircleGroup.clear();
        dataCircleGroup = data;
        limitDataNumOfGroup();
        if (circleGroupChatFrament == null) {
            LogUtil.loge(getClass().getName(), "setDataCircleGroup circleGroupChatFrament is null");
            return;
        }
        circleGroupChatFrament.updateUI();
    }

    public void setCircleMicroblogFrament(CircleMicroblogFrament circleMicroblogFrament) {
        this.circleMicroblogFrament = circleMicroblogFrament;
    }

    public CircleGroupChatFrament getCircleGroupChatFrament() {
        return circleGroupChatFrament;
    }

    public void circleThreeMemberDataInit() {
        HiydApplication.handlerForCircle.loading();
    }

    public void addOneMessageToCircleGroup(HashMap<String, String> hashMap) {
        // proData is re-read from the circle properties for each message, so a change of circle
        // applies from the next message on.
        proData = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
        if (!hashMap.isEmpty()) {
            String f = hashMap.get("f");
            String h = hashMap.get("h");
            String f1 = proData.get("f");
            String h1 = proData.get("gno");
            // A message is kept only when its f equals the circle's f and its h equals the
            // circle's gno. A non-empty message must carry f, and also h when f matches, because
            // equals is called on them.
            if (f.equals(f1) && h.equals(h1)) {
                dataCircleGroup.add(hashMap);
                limitDataNumOfGroup();
                // Each accepted message adds one to the group unread count, whether or not the
                // chat is on screen.
                CircleGroupUnreadNumPartVar.addOneGroupNum();
                if (circleGroupChatFrament != null)
                    circleGroupChatFrament.updateUI();
            }
        }
    }

    public void sendGroupMessage(Parameter parameter, final HashMap<String, String> row) {
        // When the task finishes, status is set on the same row map the caller passed: "1" when
        // the first result row's p1 is "1", and "-1" otherwise. The chat is then redrawn so the
        // new status shows.
        new GroupChatTask(GlobalVar.hiydapp, parameter) {
            @Override
            public void onResult(ArrayList<HashMap<String, String>> rs) {
                if (!rs.isEmpty()) {
                    String p1 = rs.get(0).get("p1");
                    if ("1".equals(p1)) {
                        row.put("status", "1");
                    } else {
                        row.put("status", "-1");
                    }
                } else {
                    // An empty result leaves status unchanged, and the chat is still redrawn.
                    LogUtil.loge(this.getClass().getName(), "onResult is null");
                }
                if (circleGroupChatFrament != null)
                    circleGroupChatFrament.updateUI();
            }
        }.exc();
    }

    public void circleGroupUpdateUI() {
        if (circleGroupChatFrament != null) {
            circleGroupChatFrament.updateUI();
        }
    }

    // 超过150条时只保留最后101条
    private void limitDataNumOfGroup() {
        // For 151 messages, size - 101 is 50, so subList(0, 50) is cleared and the 50 oldest are
        // removed. Lists of 150 or fewer are left alone.
        if (!dataCircleGroup.isEmpty()) {
            int size = dataCircleGroup.size();
            if (size > 150) {
                dataCircleGroup.subList(0, size - 101).clear();
            }
        }
    }
}
