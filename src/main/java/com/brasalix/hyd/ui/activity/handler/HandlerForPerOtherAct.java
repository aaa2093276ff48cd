/*
 * Drives the page that shows another user's profile: it first shows a cached profile map from the
 * local database, then always asks the server for a fresh copy through RequestPersonalDocument.
 * The show methods each read keyed entries (p1 to p34) from that map and write them into views the
 * activity supplies. gz and cancelFriend send relation changes through MTBaseTask, with at most
 * one task of each kind in flight, tracked in gzTask and friendTask; on success gz edits the map,
 * redraws the page and saves the map. close() cancels pending relation tasks and clears phoa,
 * which the checked callbacks then see as the page being gone.
 */
package com.brasalix.hyd.ui.activity.handler;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.FriendsDao;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Relation_Operation;
import com.brasalix.hyd.packdata.Kk1_f19_Pack;
import com.brasalix.hyd.packdata.Kk1_f9_Pack;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.task.request.RequestPersonalDocument;
import com.brasalix.hyd.ui.activity.ImageListActivity;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.adapter.Adp_OneImage;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.util.LocateUtil;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.LocalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * PersonalHomePage_OtherActivity的业务逻辑
 */
public class HandlerForPerOtherAct {
    /**
     * Supplies the context and views for every method; close() nulls it, so the database, network
     * and gz callbacks test it before touching the page.
     */
    private PersonalHomePage_OtherActivity phoa;

    /**
     * Cancels whichever relation task is still pending before dropping the activity reference.
     */
    public void close() {
        if (gzTask != null)
            gzTask.cancel();
        if (friendTask != null)
            friendTask.cancel();
        phoa = null;
    }

    public HandlerForPerOtherAct(PersonalHomePage_OtherActivity phoa) {
        this.phoa = phoa;
    }

    /**
     * 从本地数据库加载信息数据
     */
    public void loadFromDb(final String dd) {
        // The database lookup runs on a background thread, and onPostExecute runs back on the main
        // thread.
        new AsyncTask<Object, Object, Map<String, String>>() {
            @Override
            protected Map<String, String> doInBackground(Object... params) {
                return UserInfoDao.findUserInfoByDd(phoa, dd);

            }

            protected void onPostExecute(Map<String, String> result) {
                // The cached map is copied into a new HashMap for the activity; with nothing
                // cached or the page closed, the redraw is skipped.
                if (result != null && phoa != null) {
                    phoa.setData(new HashMap<String, String>(result));
                    phoa.initui(false);
                }
                // Runs whatever the cache held, so the page shows cached data first and then the
                // server's answer.
                loadUserFromNet(dd);
            }
        }.execute("");
    }

    /**
     * 从网络加载信息数据
     */
    private void loadUserFromNet(String dd) {
        // Skipped once closed, because getF and the request both need the activity.
        if (phoa != null) {
            HashMap<String, String> protocolArgs = new HashMap<String, String>();
            // Header fields: the own id goes into both j and m, and bh carries the current time in
            // milliseconds.
            protocolArgs.put("kk", "2");
            protocolArgs.put("f", phoa.getF());
            protocolArgs.put("ss", "3");
            protocolArgs.put("h", "0");
            protocolArgs.put("bh", LogUtil.getCurrentTimeMillis());
            protocolArgs.put("j", GlobalVar.selfDd);
            protocolArgs.put("m", GlobalVar.selfDd);
            protocolArgs.put("su", GlobalVar.ssu);

            HashMap<String, String> logicArgs = new HashMap<String, String>();
            // The only logical argument, p1, is the viewed user's id; packModelTwo gets null as
            // its second argument.
            logicArgs.put("p1", dd);
            LinkedList<HashMap<String, String>> file_list = new LinkedList<HashMap<String, String>>();
            file_list.add(logicArgs);

            byte[] sendByte = PackageData.packModelTwo(protocolArgs, null, file_list);
            new RequestPersonalDocument(sendByte, phoa).execute();
        }

    }

    // //////////////////////////////////加载数据
    public void showTx(ImageView usn_img, HashMap<String, String> data) {
        // The avatar is a square whose side comes from getGloadNum applied to the screen width
        // minus 6dp.
        int width = LocalUtil.getScreenWidthPx(phoa) - LocalUtil.dip2px(phoa, 6);
        int glod = LocalUtil.getGloadNum(width);
        usn_img.setLayoutParams(new FrameLayout.LayoutParams(glod, glod));
        String sex = data.get("p4");
        String txlj = data.get("p33");
        MyImageLoaderHelper.loadTx(phoa, txlj, sex, 1, usn_img);
    }

    public void showNickName(TextView usn_nick, TextView tvtitle, HashMap<String, String> data) {
        String nc = data.get("p2");
        // A null or empty nickname becomes ""; the same text fills both the name view and the
        // title.
        nc = nc != null && nc.length() > 0 ? nc.trim() : "";
        usn_nick.setText(nc);
        tvtitle.setText(nc);
    }

    public void showSexAndAge(HashMap<String, String> data, TextView usn_sex_age) {
        String sex = data.get("p4");
        String age = data.get("p3");
        // Any sex value for which isMan returns false gets the women label and border.
        if (SpecificStringUtil.isMan(sex)) {
            sex = phoa.getString(R.string.men);
            usn_sex_age.setBackgroundResource(R.drawable.border_man);
        } else {
            sex = phoa.getString(R.string.women);
            usn_sex_age.setBackgroundResource(R.drawable.border_woman);
        }
        // Age p3 is appended as it stands, so an absent age is shown as the text "null".
        usn_sex_age.setText(sex + "  " + age);
    }

    public void showSign(HashMap<String, String> data, TextView usn_qm) {
        String qm = data.get("p5");
        qm = qm != null && qm.length() > 0 ? qm.trim() : "";
        usn_qm.setText(qm);

    }

    public void showOnlineState(HashMap<String, String> data, View usn_jl) {
        String statues = data.get("p34");
        // A non-empty p34 hides the view with INVISIBLE, which keeps its space; an absent or empty
        // p34 shows it.
        if (statues != null && statues.length() > 0) {
            usn_jl.setVisibility(View.INVISIBLE);
        } else {
            usn_jl.setVisibility(View.VISIBLE);
        }
    }

    public void showJuli(HashMap<String, String> data, TextView usn_jl, String jl_str) {
        String lon = data.get("p23");
        String lat = data.get("p24");
        // Own coordinates come from settings and default to "0.0" when never stored.
        String lon_self = Setting.getString(phoa, "lon", "0.0");
        String lat_self = Setting.getString(phoa, "lat", "0.0");
        if (lon != null && lat != null) {
            double lat1 = Double.valueOf(lat);
            double lat2 = Double.valueOf(lat_self);
            double lon1 = Double.valueOf(lon);
            double lon2 = Double.valueOf(lon_self);
            // A given distance string wins over computing one, but only when the other user's
            // coordinates are present.
            if (jl_str != null) {
                usn_jl.setText(jl_str);
            } else {
                // Coordinates of exactly 0,0 for the other user count as unknown.
                if (lat1 == 0 && lon1 == 0) {
                    usn_jl.setText(R.string.unknow);
                } else {
                    // The result is divided by 1000 and rounded half-up to two places: 12345.6
                    // becomes 12.3456, then 12.35, shown as "12.35km".
                    double jl = LocateUtil.getDistatce(lat1, lat2, lon1, lon2);
                    BigDecimal bd = new BigDecimal(jl / 1000);
                    double km = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    usn_jl.setText(km + "km");
                }
            }
        } else {
            usn_jl.setText(R.string.unknow);
        }
    }

    public void showDDLoverAndother(HashMap<String, String> data, TextView page_ah, TextView page_ddh, TextView page_xy) {
        String ah = data.get("p6");
        ah = ah != null && ah.length() > 0 ? ah.trim() : "";
        page_ah.setText(ah);
        // p1 is shown untrimmed, unlike p6 and p21.
        page_ddh.setText(data.get("p1"));
        String xy = data.get("p21");
        xy = xy != null && xy.length() > 0 ? xy.trim() : "";
        page_xy.setText(xy);
    }

    public void shwoFeel(HashMap<String, String> data, View usn_shefeel, View usn_myfeel, TextView tvgxgz, TextView tvgxfans, TextView tvgxqxgz,
                         TextView gztv, TextView chattv) {
        String toshe = data.get("p31");
        // Only the presence of p31 counts: any non-null value, even "0", is read as followed.
        toshe = toshe == null ? "0" : "1";// 0没有添加关注，1已关注
        String tome = data.get("p30");
        // p30 keeps its own value and counts as set only when it equals "1".
        tome = tome == null ? "0" : tome;// 0没有被添加，1已加
        if (toshe.equals("1")) {
            usn_myfeel.setBackgroundResource(R.drawable.newkj_tx2);
            tvgxgz.setText(R.string.yes);
            tvgxqxgz.setVisibility(View.VISIBLE);
            gztv.setText("取消喜欢");
        } else {
            usn_myfeel.setBackgroundResource(R.drawable.newkj_tx1);
            tvgxgz.setText(R.string.no);
            gztv.setText("喜欢");
            tvgxqxgz.setVisibility(View.INVISIBLE);
        }
        if (tome.equals("1")) {
            usn_shefeel.setBackgroundResource(R.drawable.newkj_tx2);
            tvgxfans.setText(R.string.yes);
        } else {
            usn_shefeel.setBackgroundResource(R.drawable.newkj_tx1);
            tvgxfans.setText(R.string.no);
        }
        // Either direction being set gives the chat label; otherwise the greeting label is used.
        if (tome.equals("1") || "1".equals(toshe)) {
            chattv.setText("聊天");
        } else {
            chattv.setText("搭讪");
        }
    }

    public void showLikersNum(HashMap<String, String> data, TextView usn_feelnum) {
        String[] likers = {data.get("p32")};
        // A missing p32 count is shown as "0".
        likers[0] = likers[0] == null ? "0" : likers[0];
        usn_feelnum.setText(likers[0]);
    }

    public void showXc(HashMap<String, String> data, TextView imgnum, GridView pub_gall) {
        String xc = data.get("p26");
        String[] group;
        // A null or whitespace-only p26 hides the grid.
        if (xc != null && xc.trim().length() > 0) {
            group = xc.split(",");
            pub_gall.setVisibility(View.VISIBLE);
            imgnum.setText(phoa.getString(R.string.personpage_img_total) + group.length + phoa.getString(R.string.personpage_zhang));
            int width = LocalUtil.getScreenWidthPx(phoa);
            // Three columns share the screen width minus 20dp.
            width = (width - LocalUtil.dip2px(phoa, 20)) / 3;
            pub_gall.setAdapter(new Adp_OneImage(group, phoa, width));
            // Rows are the count divided by 3, rounded up, and each row gets width plus 10px, plus
            // 10 once: 7 images at width 200 give 3 rows and 3*210+10 = 640.
            int i = group.length % 3 == 0 ? group.length / 3 : (group.length / 3) + 1;
            // The cast needs the grid's parent to be a LinearLayout.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) pub_gall.getLayoutParams();
            p.height = ((width + 10) * i) + 10;
            pub_gall.setLayoutParams(p);
        } else {
            imgnum.setText(R.string.personpage_no_photo);
            pub_gall.setVisibility(View.GONE);
        }
    }

    /**
     * The friend lookup runs in the background; the result sets yes or no and shows the cancel
     * view only for friends.
     */
    public void showIsHy(final TextView tvgxhy, final TextView tvgxqxhy, final String dd) {
        new AsyncTask<Object, Object, Boolean>() {
            protected Boolean doInBackground(Object... params) {
                return FriendsDao.isInFriends(dd, phoa);
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    tvgxhy.setText(R.string.yes);
                    tvgxqxhy.setVisibility(View.VISIBLE);
                } else {
                    tvgxhy.setText(R.string.no);
                    tvgxqxhy.setVisibility(View.INVISIBLE);
                }
            }
        }.execute("");
    }

    /**
     * Non-null while a request is in flight; onResult sets it back to null, and while it is set a
     * new request is refused with a toast.
     */
    private MTBaseTask friendTask;// 删好友
    private MTBaseTask gzTask;// 喜欢，取消喜欢

    public void gz(final String dd, final HashMap<String, String> data) {
        // A second tap while the last request is pending only shows a toast.
        if (gzTask != null) {
            Toast.makeText(phoa, R.string.gz_task_doing, Toast.LENGTH_SHORT).show();
        } else {
            if (data != null) {
                String toshe = data.get("p31");
                // The direction is fixed from p31 at tap time; s is captured so the callback
                // applies the matching local change.
                final String s = toshe == null ? "0" : "1";// 0没有添加关注，1已关注
                Parameter par;
                // p31 present picks the unfollow pack, otherwise the follow pack; both get the
                // same fixed last argument.
                if (s.equals("1"))
                    par = Kk1_f19_Pack.pack_deletegz(GlobalVar.selfDd, dd, GlobalVar.ssu, "1123");// 取消关注
                else
                    par = Kk1_f19_Pack.pack_addgz(GlobalVar.selfDd, dd, GlobalVar.ssu, "1123");// 关注

                gzTask = new MTBaseTask(par, MTBaseTask.SEND_DEFULTE) {
                    @Override
                    public void onResult(ArrayList<HashMap<String, String>> result) {
                        // The progress view is hidden before the result is checked.
                        TastView.hide(true);
                        if (result != null && result.size() > 0) {
                            String p1 = result.get(0).get("p1");
                            // Only p1 equal to "1" in the first row counts as success; other
                            // values, an empty list or null show the timeout toast.
                            if (p1 != null && p1.equals("1")) {
                                getApplication().sendBroadcast(new Intent("brasalix.gz_change"));
                                // The liker count p32 is parsed with 0 as fallback and adjusted
                                // here: unfollowing turns 5 into 4 and leaves 0 at 0, and
                                // following turns 5 into 6.
                                int num = Integer.valueOf(SpecificStringUtil.getIntSafely(data.get("p32"), 0));
                                if (s.equals("1")) {
                                    // It stores null, not "0", because shwoFeel and gz test p31
                                    // only for null.
                                    data.put("p31", null);
                                    if (num != 0) {
                                        num--;
                                    }
                                    Relation_Operation.removeAttentions(data.get("p1"), getApplication());
                                } else {
                                    data.put("p31", "1");
                                    num++;
                                    Relation_Operation.addAttention(data.get("p1"), getApplication());
                                }
                                // After the count is written back, the page redraws if still open
                                // and the same map is saved.
                                data.put("p32", "" + num);
                                if (phoa != null)
                                    phoa.initui(false);
                                changeDb(data);
                            } else {
                                Toast.makeText(getApplication(), R.string.operation_timeout, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplication(), R.string.operation_timeout, Toast.LENGTH_SHORT).show();
                        }
                        // Cleared on every path so a later tap can send again.
                        gzTask = null;
                    }
                };
                gzTask.exc();
            }
        }
    }

    /**
     * 把数据变更写入数据库
     */
    private void changeDb(final HashMap<String, String> data) {
        // Saving runs on the application's shared pool with the application object, so it does not
        // depend on the activity; the live map is what gets saved.
        HiydApplication.operation_threadpool.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<HashMap<String, String>> rs = new ArrayList<HashMap<String, String>>();
                rs.add(data);
                // The single map is wrapped in a list for the batch save.
                UserInfoDao.saveUsersInfo(GlobalVar.hiydapp, rs);
            }
        });
    }

    public void cancelFriend(final String dd) {
        // Same one-at-a-time rule as gz, with its own task field.
        if (friendTask != null) {
            Toast.makeText(phoa, R.string.hy_task_doing, Toast.LENGTH_SHORT).show();
        } else {
            // bh is the current time in milliseconds as text.
            String bh = System.currentTimeMillis() + "";
            Parameter pa = Kk1_f9_Pack.pack_delly(GlobalVar.selfDd, dd, GlobalVar.ssu, bh);
            friendTask = new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE) {
                @Override
                public void onResult(ArrayList<HashMap<String, String>> result) {
                    // A null or empty result shows no toast; the task is still cleared.
                    if (result != null && result.size() > 0) {
                        String p1 = result.get(0).get("p1");
                        if ("1".equals(p1)) {
                            // On success the friend entry is removed through Relation_Operation
                            // before the profile is fetched again.
                            Relation_Operation.removeFriend(dd, getApplication());
                            // The server dropped both follows: the page reloads p30/p31/p32 from it.
                            loadUserFromNet(dd);
                        } else {
                            Toast.makeText(getApplication(), R.string.operation_timeout, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Cleared on every path so cancelling can be retried.
                    friendTask = null;
                }
            };
            friendTask.exc();
        }
    }

    /**
     * 点击图片
     */
    public void clickXc(int id, HashMap<String, String> data) {
        // p26 is split on commas, copied into an ArrayList for the intent extra, and
        // ImageListActivity opens at index id; unlike showXc, a whitespace-only p26 is not
        // filtered here.
        if (data != null) {
            String xclj = data.get("p26");
            if (xclj != null) {
                String[] group = xclj.split(",");
                ArrayList<String> urls = new ArrayList<String>();
                for (String s : group) {
                    urls.add(s);
                }
                Intent i = new Intent(phoa, ImageListActivity.class);
                i.putExtra("index", id);
                i.putExtra("imgs", urls);
                phoa.startActivity(i);
            }
        }
    }


}
