/*
 * Base for group chat send tasks: a back handler records the outcome of each send in the group
 * chat table through Group_chat_dataDao. Subclasses pass in the parameter and give the rest of the
 * result handling.
 */
package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import android.content.Context;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class GroupChatTask extends MTBaseTask {

    public GroupChatTask(final Context context, Parameter paa) {
        super(paa, SEND_DEFULTE);
        setBackHandler(new BackHandler() {
            @Override
            public void doResultInBack(ArrayList<HashMap<String, String>> result) {
                Map<String, String> row = pa.getData();
                row.put("fsjs", 1 + "");
                row.put("zrddh", GlobalVar.selfDd);
                row.put("status", "0");
                row.put("sj", TimeUtil.getCurrentTime());
                row.put("p3", TimeUtil.getCurrentTime());
                // With a reply, the row prepared above from pa.getData() is replaced by the
                // reply's first row, so only status and sj are added to what the server sent; the
                // status is p1, or err when p1 is absent.
                if (result != null && !result.isEmpty()) {
                    row = result.get(0);
                    String status = row.get("p1");
                    if (status == null)
                        status = row.get("err");
                    row.put("status", status);
                    row.put("sj", TimeUtil.getCurrentTime());
                    Group_chat_dataDao.updateRow(row, context);
                } else {
                    // With no reply, the locally built row is written with status "-1" in place of
                    // "0".
                    row.put("status", "-1");
                    Group_chat_dataDao.updateRow(row, context);
                }
            }
        });
    }

}
