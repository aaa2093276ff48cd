/*
 * A message-list screen built on the shared SingleChatPartVar data source through
 * Adp_singelChat_list. It also shows two like counters and two status icons driven by GlobalVar
 * fields. onCreate registers broadcast receivers and hands this fragment to singleChatPartVar.
 * onCreateView registers two more receivers, creates the adapter and runs initUi. onResume shows
 * the stored "like_num" value and reloads newNum from CacheLikeDAO off the main thread. Receivers
 * on the application context redraw counters, icons and the list. Item clicks open one of three
 * chat activities chosen by the row's "type". Long clicks confirm through Attention_Dialog before
 * deleting or clearing by type.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.dao.CacheLikeDAO;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.SingleChatPartVar;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.ui.activity.ChatActivity_for_CustomerService;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;
import com.brasalix.hyd.ui.activity.XiehouActivity;
import com.brasalix.hyd.ui.adapter.Adp_singelChat_list;
import com.brasalix.hyd.ui.dialog.Attention_Dialog;
import com.brasalix.hyd.ui.dialog.ClearUnreadNumDialog;
import com.brasalix.hyd.ui.dialog.FlashDialog;
import com.brasalix.hyd.ui.dialog.SingleChat_Ds_Dialog;
import com.brasalix.hyd.ui.dialog.SingleChat_OnlineDialog;
import com.brasalix.hyd.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class MessageFrament extends Fragment {

    private View contextView;

    private FlashDialog fdlg = null;
    private Handler handler;

    /**
     * The same application-wide object is read as HiydApplication.singlechatpartVar in the
     * long-click handler.
     */
    private SingleChatPartVar singleChatPartVar = HiydApplication.singlechatpartVar;
    /**
     * Null until onCreateView, which is why cleanAdpData and updateSinglechatUI check it.
     */
    public Adp_singelChat_list adp;

    private View like_all;
    private TextView love_growth, love_me;
    private ImageView love_growth_img;

    private ListView nkj_list;

    private ImageView status, ds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LogUtil.logw(this.getClass().getName(), "i am member oncreateview");

        contextView = inflater.inflate(R.layout.act_singel_chat, container,
                false);

        // Registered on the application context, not the activity, so the broadcast reaches this
        // receiver independently of the fragment's view. setOnlineStatus skips work while the icon
        // view is null.
        GlobalVar.hiydapp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setOnlineStatus();
            }
        }, new IntentFilter("onlinestatus_change"));

        GlobalVar.hiydapp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setDs();
            }
        }, new IntentFilter("ds_change"));


        adp = new Adp_singelChat_list(getActivity());

        initUi();

        return contextView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logw(this.getClass().getName(), "i am member oncreate");

        GlobalVar.hiydapp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Adds one to the count loaded in onResume for each "brasalix.love.add" this receiver
                // handles.
                newNum++;
                showGroth();
                updateSinglechatUI();
            }
        }, new IntentFilter("brasalix.love.add"));

        GlobalVar.hiydapp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The toast appears only when the broadcast carries a "dd" extra; the counter and
                // list refresh either way.
                if (intent.getStringExtra("dd") != null) {
                    Toast.makeText(GlobalVar.hiydapp,
                            "DD号为: " + intent.getStringExtra("dd") + " 的聊友取消了对您的喜欢！", Toast.LENGTH_LONG).show();
                }
                showMynum();
                updateSinglechatUI();
            }
        }, new IntentFilter("brasalix.like.change"));
        // Makes this instance reachable through the shared SingleChatPartVar.
        singleChatPartVar.set_singlechatframent(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        showMynum();

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                // The DAO read runs on a background thread; showGroth then runs in onPostExecute
                // on the main thread, where it may touch views.
                newNum = CacheLikeDAO.getByDD(GlobalVar.selfDd);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                showGroth();

            }

        }.execute("");

    }

    public void cleanAdpData() {
        if (adp != null) {
            adp.cleanDataSource();
        }
    }

    /**
     * Count shown by showGroth and in the like_all dialog; 0 hides the counter.
     */
    private int newNum;


    private void showMynum() {
        // Stored per selfDd under "like_num", defaulting to 0 when nothing is stored.
        int ss = Setting.getIntBydd(GlobalVar.selfDd, GlobalVar.hiydapp,
                "like_num", 0);
        love_me.setText(ss + "");
    }


    private void showGroth() {
        // INVISIBLE rather than GONE, so the layout keeps the space of the hidden counter.
        if (newNum == 0) {
            love_growth_img.setVisibility(View.INVISIBLE);
            love_growth.setVisibility(View.INVISIBLE);
        } else {
            love_growth_img.setVisibility(View.VISIBLE);
            love_growth.setVisibility(View.VISIBLE);
            love_growth.setText(newNum + "");
        }

    }

    public void setDs() {
        if (ds != null) {
            // "0" gives green and "1" gives yellow. Any other value, null included, gives red,
            // because equals is called on the literal.
            if ("0".equals(GlobalVar.ds_statue)) {
                ds.setBackgroundResource(R.drawable.hi_green);
            } else if ("1".equals(GlobalVar.ds_statue)) {
                ds.setBackgroundResource(R.drawable.hi_yellow);
            } else {
                ds.setBackgroundResource(R.drawable.hi_red);
            }
        }
    }


    public void setOnlineStatus() {
        if (status != null) {
            // Only "13" selects the ys drawable; every other value selects zx.
            if (GlobalVar.online_statue.equals("13")) {
                status.setBackgroundResource(R.drawable.ys);
            } else {
                status.setBackgroundResource(R.drawable.zx);
            }
        }
    }

    public void updateSinglechatUI() {
        if (adp != null) {
            // Posting to the main looper lets receivers or background callers refresh the list on
            // the UI thread. Putting it at the front of the queue runs it ahead of messages
            // already waiting there.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    adp.notifyDataSetChanged();
                }
            });

        }
    }

    private void initUi() {

        love_growth = (TextView) findViewById(R.id.love_growth);
        like_all = findViewById(R.id.like_all);
        love_growth_img = (ImageView) findViewById(R.id.love_growth_img);
        love_me = (TextView) findViewById(R.id.love_me);

        status = (ImageView) findViewById(R.id.iv_dl_online);
        ds = (ImageView) findViewById(R.id.iv_dl_ds);

        status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                click_Status(view);

            }
        });

        ds.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                click_Ds(ds);
            }
        });

        like_all.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For example, like_num 12 and newNum 3 give "喜欢你的人有12个" followed by the line
                // "本次增加3个". With newNum 0 the second line is left out, and the dialog is shown for
                // 2200 ms.
                int ss = Setting.getIntBydd(GlobalVar.selfDd,
                        GlobalVar.hiydapp, "like_num", 0);
                String likeText = "";

                if (newNum > 0) {
                    likeText = likeText + "\n本次增加" + newNum + "个";
                }

                FlashDialog.showFlashDialog(getActivity(), "喜欢你的人有" + ss + "个" + likeText, 2200L);

            }
        });

        setDs();
        setOnlineStatus();

        nkj_list = (ListView) findViewById(R.id.nkj_list);

        nkj_list.setAdapter(adp);

        setDs();

        setOnlineStatus();

        nkj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row is taken by adapter id from the shared data source, once the id is
                // known to be inside it.
                if (singleChatPartVar.getSin_datasource().size() > id) {
                    Map<String, String> map = singleChatPartVar.getSin_datasource().get((int) id);
                    String j = map.get("j");
                    String m = map.get("m");
                    String type = map.get("type");
                    String unread_num = map.get("unread_num");

                    // Rows whose "ss" is "6" or "4" ignore taps.
                    if (!"6".equals(map.get("ss")) && !"4".equals(map.get("ss"))) {

                        Intent single = new Intent(GlobalVar.hiydapp, ChatActivity_for_Single.class);
                        Intent xiehou = new Intent(GlobalVar.hiydapp, XiehouActivity.class);

                        Intent customerService = new Intent(GlobalVar.hiydapp, ChatActivity_for_CustomerService.class);

                        // Type "4" opens customer service and resets its unread count to 0, type
                        // "2" opens XiehouActivity, and type "1" opens a single chat. Any other
                        // type does nothing, and the unused intents are discarded.
                        if (type.equals("4")) {
                            startActivity(customerService);
                            HiydApplication.singlechatpartVar.setCustomerServiceUnreadNum(0);
                        } else if (type.equals("2")) {

                            startActivity(xiehou);

                        } else if (type.equals("1")) {
                            // A row can name the current user in "j"; then the other party is in
                            // "m", and that DD is the one used for the chat.
                            if (j.equals(GlobalVar.selfDd)) {
                                j = m;
                            }

                            // The row's keys are renamed for the chat screen: j becomes p1, q3
                            // becomes p2, q4 becomes p33, and p3 and p4 are kept.
                            HashMap<String, String> userInfo = new HashMap<String, String>();
                            userInfo.put("p1", j);
                            userInfo.put("p2", map.get("q3"));
                            userInfo.put("p3", map.get("p3"));
                            userInfo.put("p4", map.get("p4"));
                            userInfo.put("p33", map.get("q4"));

                            single.putExtra("dd", j);
                            single.putExtra("userinfo", userInfo);

                            single.putExtra("f", map.get("f"));
                            single.putExtra("code", map.get("q6"));

                            single.putExtra("q8", map.get("q8"));

                            startActivity(single);

                            // The unread count for that DD is reset only when the row had a
                            // nonzero value.
                            if (unread_num != null && !unread_num.equals("0")) {
                                Single_chat_Operation.setcommon_num(j, 0);
                            }

                        }

                    }

                }
            }

        });

        nkj_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false for an id outside the data source leaves the long click
                // unhandled.
                if (HiydApplication.singlechatpartVar.getSin_datasource().size() <= id) {
                    return false;
                }

                final Map<String, String> data = HiydApplication.singlechatpartVar.getSin_datasource().get((int) id);

                final String type = data.get("type");
                String s = data.get("j");
                String type1 = data.get("ss");

                // A new Handler is built for each long click and captures that row. It acts only
                // on what == 1, the value passed to Attention_Dialog: type "1" deletes the row,
                // "2" runs the type-two deletion, and "3" clears group unread counts.
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {

                            if (type.equals("1")) {
                                Single_chat_Operation.deleteTypeOneOfSingle(data);
                            } else if (type.equals("2")) {
                                Single_chat_Operation.deleteTypeTwoOfSingle();
                            } else if (type.equals("3")) {

                                Group_chat_Operation.cleanAllUnreadNumOfGroup();

                            }

                        }

                    }
                };


                // Rows with "ss" "4" get the fn_addfriend prompt and other rows get
                // isclear_message; confirming runs the same handler either way.
                if ("4".equals(type1)) {
                    Attention_Dialog.showAttention_Dialog(getActivity(), handler,
                            getString(R.string.fn_addfriend), 1);
                } else {
                    Attention_Dialog.showAttention_Dialog(getActivity(), handler,
                            getString(R.string.isclear_message), 1);
                }

                return true;
            }
        });


        findViewById(R.id.ll_xpc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is anchored 80 px right of the clicked view's left edge, at its
                // bottom edge, both relative to its parent. The icon passed in is the xpc view
                // found inside the clicked container.
                ClearUnreadNumDialog.show(getActivity(), 1, v.getLeft() + 80, v.getBottom(), v.findViewById(R.id.xpc), R.drawable.xpc2, R.drawable.xpc1);
            }
        });

        findViewById(R.id.xpc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClearUnreadNumDialog.show(getActivity(), 1, v.getLeft() + 80, v.getBottom(), v, R.drawable.xpc2, R.drawable.xpc1);
            }
        });


    }

    private View findViewById(int id) {
        return contextView.findViewById(id);
    }

    public void click_Status(View v) {
        // Both status dialogs open 20 px right of the icon's left edge and 10 px below its bottom.
        SingleChat_OnlineDialog.show(getActivity(), status, v.getLeft() + 20, v.getBottom() + 10);
    }

    public void click_Ds(View v) {
        SingleChat_Ds_Dialog.show(getActivity(), ds, v.getLeft() + 20, v.getBottom() + 10);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logw(this.getClass().getName(), "i am member ondestroy");
    }


}
