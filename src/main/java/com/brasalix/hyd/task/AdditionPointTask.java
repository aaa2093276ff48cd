/*
 * Handles the server reply to a point-addition request: on err "1" it records 100 points both in
 * the database, through the shared database thread pool, and in the in-memory profile map; the
 * codes -68 and -69 and any other value are only logged.
 */
package com.brasalix.hyd.task;

import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AdditionPointTask extends MTBaseTask {

    public AdditionPointTask(Parameter pa, int sendType) {
        super(pa, sendType);
    }

    @Override
    public void onResult(ArrayList<HashMap<String, String>> result) {
        final String err = result.get(0).get("err");
        if (err.equals("1")) {
            LogUtil.logw(getClass().getName(), "分数添加成功, 写入数据库");
            operationAddSuccess();
        } else if (err.equals("-68")) {
            LogUtil.loge(getClass().getName(),"无电话号码");
        } else if (err.equals("-69")) {
            LogUtil.loge(getClass().getName(),"已领取过积分");
        } else {
            LogUtil.loge(getClass().getName(),"错误返回值err=" + err);
        }
    }

    private void operationAddSuccess() {
        HiydApplication.database_threadpool.execute(new Runnable() {

            @Override
            public void run() {
                UserInfoDao.updateUserPoint("100");
            }
        });

        // Set at once on the calling thread, so the in-memory value may change before the database
        // write runs.
        GlobalVar.selfinfoHash.put("p38", "100");
    }

}
