/*
 * Sends the exit-login packet from Kk1_f1_Pack with the default send type and only logs when the
 * reply's err is "1".
 */
package com.brasalix.hyd.task;

import Net.IO.MTBaseTask;

import com.brasalix.hyd.packdata.Kk1_f1_Pack;
import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ExitLoginTask extends MTBaseTask {

    public ExitLoginTask() {
        super(Kk1_f1_Pack.pack_exit_login(), SEND_DEFULTE);
    }

    @Override
    public void onResult(ArrayList<HashMap<String, String>> result) {
        String err = result.get(0).get("err");
        if (err.equals("1")) {
            LogUtil.logi(getClass().getName(), "退出成果");
        }
    }

}
