/*
 * Refreshes the signed-in user's own profile: it requests info for a single id, takes the second
 * row of the reply as the new profile map, and updates cached settings and shared state from it.
 * The head-picture checks compare against the old GlobalVar.selfinfoHash, so they run before that
 * map is replaced; like count, ds and online status and points are then taken from the new data,
 * and the contact UI is asked to refresh.
 */
package com.brasalix.hyd.task;

import android.content.Context;
import android.content.Intent;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.ContactInfoPartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.util.SpecificStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LoadSelfTask extends GetUserInfoTask {

    public LoadSelfTask(String self,String ssu,Context ct) {
        // The list passed on holds only self, with type "12".
        super(self,ssu, new String[]{self},"12",ct);
    }

    @Override
    public void onUsersInfoResult(ArrayList<HashMap<String, String>> result) {
        // Only a reply of exactly two rows is used; anything else leaves the profile untouched.
        if(result != null && result.size() == 2){
            Map<String, String> data = result.get(1);
            if(data != null && data.size() > 0) {
                if(GlobalVar.selfinfoHash != null) {
                    changeTx(data);
                    changeXc(data);
                }
                GlobalVar.selfinfoHash = (HashMap<String, String>) data;
                changeLikeNum(data);
                changeDsAndOnline(data);
                ContactInfoPartVar contactInfoPartVar = HiydApplication.contactInfoPartVar;
                ContactInfoPartVar.updateUI();
                HiydApplication.globalVar.setPoint(data);
            }
        }
    }

    private void changeTx(Map<String,String> data){
        String txlj = data.get("p33");
        // A changed p33 clears the cached head entry and GlobalVar.tempHead so they are rebuilt; a
        // missing p33 changes nothing.
        if(txlj != null && GlobalVar.selfinfoHash != null && !txlj.equals(GlobalVar.selfinfoHash.get("p33"))){
            com.brasalix.hyd.dao.Setting.remove(getApplication(),"teamp_head_hiyd",GlobalVar.selfDd);
            GlobalVar.tempHead = null;
        }
    }

    private void changeXc(Map<String,String> data){
        String txlj = data.get("p26");
        // A change in p26 clears the same teamp_head_hiyd setting but resets GlobalVar.tempxc.
        if(txlj != null && GlobalVar.selfinfoHash != null && !txlj.equals(GlobalVar.selfinfoHash.get("p26"))){
            com.brasalix.hyd.dao.Setting.remove(getApplication(),"teamp_head_hiyd",GlobalVar.selfDd);
            GlobalVar.tempxc = null;
        }
    }

    private void changeDsAndOnline(Map<String,String> data){
        String ds = data.get("p36");
        if (ds != null && ds.length() > 0) {
            GlobalVar.ds_statue = ds;
            com.brasalix.hyd.dao.Setting.saveString4dd(GlobalVar.selfDd,"ds_statue",ds);
        }
        String spstatus = data.get("p34");
        // Any non-empty p34 sets the online status to "13", whatever its value.
        if (spstatus != null && spstatus.length() > 0) {
            GlobalVar.online_statue = "13";
            com.brasalix.hyd.dao.Setting.saveString4dd(GlobalVar.selfDd,"online_statue",GlobalVar.online_statue);
        }
    }


    private void changeLikeNum(Map<String,String> data){
        // A missing or unparsable p32 becomes 0. The "brasalix.like.change" broadcast goes out after
        // the save.
        int num = SpecificStringUtil.getIntSafely(data.get("p32"),0);
        com.brasalix.hyd.dao.Setting.saveIntBydd(GlobalVar.selfDd,getApplication(),"like_num",num);
        GlobalVar.hiydapp.sendBroadcast(new Intent("brasalix.like.change"));
    }
}
