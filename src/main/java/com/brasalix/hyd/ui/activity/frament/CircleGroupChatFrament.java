/*
 * Shows one circle group's chat list and sends the user's text, expression and gift messages into
 * it. onCreateView registers this fragment with shared application objects and installs an input
 * listener in InputFragment4, whose send callback picks sendText, sendExpression or sendGift by
 * tag. Each send builds a row map, appends it to the adapter with status "0" and hands a packed
 * request to a network task; reply handlers then set the row's status and update the stored row on
 * the database thread pool. Group properties are re-read from
 * HiydApplication.circlePropertyPartVar before each use. Host details arrive through initView or
 * updateHostHead, and without them gifts are refused.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.CirclePartVar;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.HostInformationPartVar;
import com.brasalix.hyd.packdata.Kk4_pack;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.task.GroupChatTask;
import com.brasalix.hyd.task.ShortDealTask;
import com.brasalix.hyd.task.request.SendGroupMessage;
import com.brasalix.hyd.ui.adapter.CircleGroupChatAdp;
import com.brasalix.hyd.ui.slefdefined.TastView;
import com.brasalix.hyd.util.FiltrationString;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.ProtocolPackage;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.ResolveXmlTool;
import com.brasalix.util.TimeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

public class CircleGroupChatFrament extends BaseFragment {
    /**
     * Compared against String.length(), so the limit counts UTF-16 code units, not visible
     * characters.
     */
    public static final int MAX_CHAT_LEN = 2048;
    private View circleGroupView;
    private ListView listView;
    private CircleGroupChatAdp circleGroupChatAdp;
    /**
     * Reassigned from circlePropertyPartVar at the start of every send and host update, so each
     * reads the group's current properties rather than those seen at view creation.
     */
    private HashMap<String, String> proHash;
    private CirclePartVar circlePartVar;
    /**
     * Shared by several methods with different sources: onCreateView and setIvHostView fill it
     * from the "gno" property, while sendText and sendExpression overwrite it with "h". getGno_now
     * returns whichever of these ran last.
     */
    private String gno_now;
    private LinearLayout hostLL;
    private ImageView ivHost;
    /**
     * Stays null until host info arrives; sendGift refuses to send while it is null or empty and
     * copies all of its entries into each gift row.
     */
    private HashMap<String, String> hashHost;

    // 最近一次发送的文本消息行，根据返回结果更新其状态
    private HashMap<String, String> row;
    private FramentMain framentMain;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself with circlePartVar and commonClass on every view creation,
        // so code holding those objects reaches the most recently created instance.
        LogUtil.logw(LogUtil.getLineInfo(), "onCreateView");
        proHash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
        gno_now = proHash.get("gno");
        LogUtil.logw(this.getClass().getName(), "i am circlegroup oncreateview+gno=" + gno_now);
        circlePartVar = HiydApplication.circlePartVar;
        circlePartVar.setCircleGroupChatFrament(this);
        // The root view is inflated only once and kept across view recreations, but a new adapter
        // bound to the current group number is built each time.
        if (circleGroupView == null) {
            circleGroupView = inflater.inflate(R.layout.act_circlegroupchat, container, false);
        }
        circleGroupChatAdp = new CircleGroupChatAdp(this, gno_now);
        listView = (ListView) circleGroupView.findViewById(R.id.circlegroupchatlist);
        hostLL = (LinearLayout) circleGroupView.findViewById(R.id.ll_host);
        ivHost = (ImageView) circleGroupView.findViewById(R.id.iv_host_head);
        initView();
        operationView();
        // Returning false lets the ListView still handle the touch and scroll; the listener only
        // closes the keyboard first.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                HiydApplication.commonClass.getFramentMain().hideInputKeyBoard();
                return false;
            }
        });
        HiydApplication.commonClass.setCircleGroupChatFrament(this);
        return circleGroupView;
    }

    public String getGno_now() {
        return gno_now;
    }

    /**
     * Runs once per view creation; an empty or null host map leaves hashHost as it was and the
     * host bar as laid out.
     */
    private void initView() {
        HashMap<String, String> hashMap = HostInformationPartVar.getHashMap();
        // Host info loaded before this view is used for the bar and for gifts; later changes
        // arrive through updateHostHead.
        if (hashMap != null && hashMap.size() > 0) {
            hashHost = hashMap;
            setIvHostView(hashMap);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        TastView.hide(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logw(this.getClass().getName(), "i am circlegroup ondestroy");
        // Pulls the cached root, along with any sibling views, out of its parent so the kept view
        // no longer belongs to a destroyed container.
        ViewGroup parent = (ViewGroup) circleGroupView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @TargetApi(19)
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child manager field by reflection. If the
            // field does not exist under that name, detaching throws a RuntimeException wrapping
            // the reflection error.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Safe to call from any thread: the refresh is posted to the main looper at the front of its
     * queue, so it runs before other pending main-thread work. Nothing happens until onCreateView
     * has created the adapter.
     */
    public void updateUI() {
        if (circleGroupChatAdp != null) {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {

                @Override
                public void run() {
                    circleGroupChatAdp.setData(circlePartVar.getdataCircleGroup());
                    circleGroupChatAdp.notifyDataSetChanged();
                    selectLastOne();
                }
            });
        }
    }

    /**
     * s is the gift type and value the points it costs. A null s does nothing, while a missing
     * host shows a toast and returns before any row is built.
     */
    public void sendGift(String s, String value) {
        LogUtil.logw(this.getClass().getName(), "value=" + value);
        if (hashHost == null || hashHost.size() == 0) {
            Toast.makeText(getActivity(), "对不起！当前群主持人不在线，不能发送礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        if (s != null) {
            proHash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
            String h = proHash.get("h");
            String m = hashHost.get("hostdd");
            String point = value;
            String q1 = GlobalVar.selfinfoHash.get("p3");
            String q2 = GlobalVar.selfinfoHash.get("p4");
            String q3 = GlobalVar.selfinfoHash.get("p2");
            String q4 = GlobalVar.selfinfoHash.get("p33");
            String q5 = GlobalVar.online_statue;
            String q7 = proHash.get("gna");
            // Local map, separate from the row field used by text sends, so a reply to this gift
            // updates only this gift's row.
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("bh", LogUtil.getCurrentTimeMillis());
            row.put("f", proHash.get("f"));
            row.put("j", GlobalVar.selfDd);
            row.put("m", m);
            row.put("fsjs", "1");
            row.put("nr", s);
            row.put("zrddh", GlobalVar.selfDd);
            row.put("q1", q1);
            row.put("q2", q2);
            row.put("q3", q3);
            if (q4 != null) {
                // The "[|]" pattern splits on a literal pipe; for p33 "a|b|c" q4 becomes "c",
                // while a value with fewer than three parts is kept whole.
                String[] s1 = q4.split("[|]");
                if (s1.length > 2) {
                    q4 = s1[2];
                }
            } else {
                q4 = "";
            }

            row.put("tim", TimeUtil.getCurrentTime());
            row.put("q4", q4);
            row.put("ss", "5");
            row.put("status", "0");// 状态值
            row.put("kk", "4");
            row.put("point", point);// 礼物需要的积分数额
            row.put("gift", s);// 礼物类型
            row.put("q5", q5);
            row.put("q6", h);
            row.put("q7", q7);
            row.put("h", h);
            // Host entries are copied last, so any key they share with the fields above replaces
            // that field's value.
            row.putAll(hashHost);
            circleGroupChatAdp.addHashMap(row);
            selectLastOne();
            Boolean stateForbid = HiydApplication.forbidGroupPartVar.checkGroupIsForbided(gno_now, proHash.get("f"));
            if (stateForbid) {
                Toast.makeText(getActivity(), R.string.forbid_send_message, Toast.LENGTH_SHORT).show();
                return;
            }
            Parameter pa = Kk4_pack.pack_sendMsgSS5(row);
            new GroupChatTask(getActivity(), pa) {
                @Override
                public void onResult(ArrayList<HashMap<String, String>> rs) {
                    if (rs == null || rs.isEmpty()) {
                        row.put("status", "-1");
                    } else {
                        // Success is read from p1, or from err when the reply has no p1.
                        String p1 = rs.get(0).get("p1");
                        if (p1 == null)
                            p1 = rs.get(0).get("err");
                        if ("1".equals(p1)) {
                            row.put("status", "1");
                            // Worked case: p38 "100" and a point cost of "30" give 70, which is
                            // written to the user record on the pool and to selfinfoHash.
                            // Integer.parseInt throws NumberFormatException if either value is
                            // null or not numeric.
                            final int pointLeft = Integer.parseInt(GlobalVar.selfinfoHash.get("p38"))
                                    - Integer.parseInt(point);
                            HiydApplication.database_threadpool.execute(new Runnable() {

                                @Override
                                public void run() {
                                    UserInfoDao.updateUserPoint("" + pointLeft);
                                }
                            });
                            HiydApplication.database_threadpool.execute(new Runnable() {

                                @Override
                                public void run() {
                                    Group_chat_dataDao.updateRow(row, GlobalVar.hiydapp);
                                }
                            });
                            GlobalVar.selfinfoHash.put("p38", "" + pointLeft);
                        } else {
                            // Code -71 shows the not-enough-points toast and leaves the row status
                            // at "0"; any other code is logged and stored as the status.
                            if ("-71".equals(p1)) {
                                Toast.makeText(getActivity(), R.string.point_not_enough, Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtil.loge(this.getClass().getName(), "发送礼物返回错误码p1=" + p1);
                                row.put("status", p1);
                            }
                        }
                    }
                    // Runs for every outcome so the list redraws the row with whatever status it
                    // now holds.
                    circleGroupChatAdp.notifyDataSetChanged();
                }

            }.exc();
        }
    }

    /**
     * Sends an expression, tag "2" from the input listener. The row comes from ProtocolPackage
     * fields rather than being built by hand, and its online state is the constant "14" rather
     * than GlobalVar.online_statue.
     */
    public void sendExpression(String s) {
        ProtocolPackage protocolBody = new ProtocolPackage();
        proHash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
        // Reassigns the shared gno_now field, which later sends, the forbid check below and
        // getGno_now then see.
        gno_now = proHash.get("h");
        protocolBody.h = gno_now;
        protocolBody.j = GlobalVar.selfDd;
        protocolBody.m = GlobalVar.selfDd;
        protocolBody.fsjs = "1";// 发送角色
        protocolBody.gift = s;
        protocolBody.ss = "6";// 礼物，表情传输，定义为6
        protocolBody.kk = "4";// 群业务
        protocolBody.q2 = GlobalVar.selfinfoHash.get("p4");
        protocolBody.sj = TimeUtil.getCurrentTime();
        protocolBody.q3 = GlobalVar.selfinfoHash.get("p2");
        protocolBody.q7 = proHash.get("gna");// 群名称
        protocolBody.status = "0";
        protocolBody.ssu = GlobalVar.ssu;
        protocolBody.q1 = GlobalVar.selfinfoHash.get("p3");
        protocolBody.q5 = "14";// 在线状态
        protocolBody.q6 = gno_now;
        protocolBody.f = proHash.get("f");
        protocolBody.bh = LogUtil.getCurrentTimeMillis();
        String q4 = GlobalVar.selfinfoHash.get("p33");
        if (q4 != null) {
            String[] s1 = q4.split("[|]");
            if (s1.length > 2) {
                q4 = s1[2];
            }
        } else {
            q4 = "";
        }
        protocolBody.q4 = q4;
        HashMap<String, String> row = protocolBody.getProtocolBody();
        circleGroupChatAdp.addHashMap(row);
        selectLastOne();
        Boolean stateForbid = HiydApplication.forbidGroupPartVar.checkGroupIsForbided(gno_now, proHash.get("f"));
        if (stateForbid) {
            Toast.makeText(getActivity(), R.string.forbid_send_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Parameter pa = Kk4_pack.pack_sendMsgSS6(row);
        new GroupChatTask(getActivity(), pa) {
            @Override
            public void onResult(ArrayList<HashMap<String, String>> rs) {
                if (rs == null || rs.isEmpty()) {
                    row.put("status", "-1");
                } else {
                    // The reply counts as success when either err or p1 equals "1". An empty reply
                    // and every other value set status "-1", and only success updates the stored
                    // row.
                    String p1 = rs.get(0).get("err");
                    // 发送消息成功
                    if ("1".equals(p1) || "1".equals(rs.get(0).get("p1"))) {
                        row.put("status", "1");
                        HiydApplication.database_threadpool.execute(new Runnable() {

                            @Override
                            public void run() {
                                Group_chat_dataDao.updateRow(row, GlobalVar.hiydapp);
                            }
                        });
                    } else {
                        // 发送失败
                        row.put("status", "-1");
                    }
                }
                circleGroupChatAdp.notifyDataSetChanged();
            }

        }.exc();
    }

    /**
     * Passes the item count, one past the last index, to jump the list to its newest row.
     */
    private void selectLastOne() {
        listView.setSelection(circleGroupChatAdp.getCount());
    }

    private void operationView() {
        listView.setAdapter(circleGroupChatAdp);
        // Static hook: the input fragment's sends go to whichever CircleGroupChatFrament ran
        // operationView most recently.
        InputFragment4.myInputLisenter = myInputLisenter;
        selectLastOne();
    }

    InputFragment4.MyInputListener myInputLisenter = new InputFragment4.MyInputListener() {

        @Override
        public void send(String text, String tag, String value) {
            // Tags other than "1", "2" and "3" fall through and send nothing.
            switch (tag) {
                case "1":
                    sendText(text);
                    break;
                case "2":
                    sendExpression(text);
                    break;
                case "3":
                    sendGift(text, value);
                    break;
            }
        }

        @Override
        public void onClick() {
            selectLastOne();
        }
    };

    /**
     * Checks run in order: missing user info gives a long toast, empty text returns silently, and
     * text longer than MAX_CHAT_LEN gives a toast; none of these builds a row.
     */
    public void sendText(String string) {
        if (GlobalVar.selfinfoHash == null) {
            Toast.makeText(getActivity(), getString(R.string.getdata_fail_login_again), Toast.LENGTH_LONG).show();
            return;
        }
        if (string.length() == 0) {
            return;
        }
        if (string.length() > MAX_CHAT_LEN) {
            Toast.makeText(getActivity(), getString(R.string.max_chat_len), Toast.LENGTH_SHORT).show();
            return;
        }
        String text = FiltrationString.filtrationFigures(string);
        proHash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
        String f = proHash.get("f");
        String gco_now = proHash.get("gco");
        String gna_now = proHash.get("gna");
        gno_now = proHash.get("h");

        // One-element array so checkPhone can hand back replaced text, which is read back from
        // outText[0].
        String[] outText = new String[1];
        /** 过滤敏感词 **/
        text = GlobalVar.keywordFilter(text, getActivity());
        /** 过滤手机号 **/
        outText[0] = text;
        SpecificStringUtil.checkPhone(outText);
        text = outText[0];
        // The millisecond timestamp is the row's bh; updateUIFromReturn matches the server reply
        // to the shown row by this value.
        String bh = System.currentTimeMillis() + "";
        String q1 = GlobalVar.selfinfoHash.get("p3");
        String q2 = GlobalVar.selfinfoHash.get("p4");
        String q3 = GlobalVar.selfinfoHash.get("p2");
        String q4 = GlobalVar.selfinfoHash.get("p33");
        String q5 = GlobalVar.online_statue;
        // Stored in the field rather than a local, so it stays reachable after this method returns
        // and is replaced by the next text send.
        row = new HashMap<String, String>();
        row.put("bh", bh);
        row.put("f", f);
        row.put("j", GlobalVar.selfDd);
        row.put("m", gno_now);
        row.put("fsjs", "1");
        row.put("nr", text);
        row.put("zrddh", GlobalVar.selfDd);
        row.put("q1", q1);
        row.put("q2", q2);
        row.put("q3", q3);
        if (q4 != null) {
            String[] s = q4.split("[|]");
            if (s.length > 2) {
                q4 = s[2];
            }
        } else {
            q4 = "";
        }
        row.put("sj", TimeUtil.getCurrentTime());
        row.put("q4", q4);
        row.put("ss", "1");
        row.put("status", "0");

        // Unlike gifts and expressions, a muted group is checked before the row is added, so a
        // refused text never appears in the list.
        Boolean stateForbid = HiydApplication.forbidGroupPartVar.checkGroupIsForbided(gno_now, f);
        if (stateForbid) {
            Toast.makeText(getActivity(), R.string.forbid_send_message, Toast.LENGTH_SHORT).show();
            return;
        }
        circleGroupChatAdp.addHashMap(row);
        selectLastOne();
        {
            Kk4_pack.pack_sendTextMsg(GlobalVar.hiydapp, GlobalVar.selfDd, GlobalVar.ssu, bh, gno_now, f, text, q1,
                    q2, q3, q4, q5, gco_now, gna_now);
        }
        {
            // Added after the row is already in the adapter; because the adapter holds this same
            // map, the shown row gains these keys as well.
            row.put("q6", gco_now);
            row.put("q7", gna_now);
            row.put("groupNo", gno_now);
            // The head carries the routing and sender fields and the body holds only the filtered
            // text under p1; both are packed into bytes by PackageData.packModelOne.
            HashMap<String, String> headMap = new HashMap<String, String>();
            headMap.put("kk", "4");
            headMap.put("f", f);
            headMap.put("ss", "1");
            headMap.put("h", gno_now);
            headMap.put("bh", bh);
            headMap.put("j", GlobalVar.selfDd);
            headMap.put("m", gno_now);
            headMap.put("su", GlobalVar.ssu);
            headMap.put("q1", q1);
            headMap.put("q2", q2);
            headMap.put("q3", q3);
            headMap.put("q4", q4);
            headMap.put("q5", q5);
            headMap.put("q6", gco_now);
            headMap.put("q7", gna_now);

            HashMap<String, String> bodyMap = new HashMap<String, String>();
            bodyMap.put("p1", text);

            byte[] sendByte = PackageData.packModelOne(headMap, null, bodyMap, null);
            // The task gets this fragment and the row, which match the two arguments
            // updateUIFromReturn takes.
            SendGroupMessage sendGroupMessage = new SendGroupMessage(sendByte, this, row);
            sendGroupMessage.execute();
        }

    }

    /**
     * The server result is written into the returned map on the database pool, with a fresh sj.
     * The on-screen status goes to the shown row with the reply's bh (the row sent with this
     * request when the reply has none). A p1 of "1" gives "1", and anything else gives "-1".
     */
    public void updateUIFromReturn(HashMap<String, String> hashMap, HashMap<String, String> row) {
        final String p1 = hashMap.get("p1");
        String bh = hashMap.get("bh");
        // Scans every shown row with no break, so if several rows share the bh the last one wins;
        // a null bh skips the scan and keeps the passed row.
        for (int i = 0; bh != null && i < circleGroupChatAdp.getCount(); i++) {
            HashMap<String, String> shown = (HashMap<String, String>) circleGroupChatAdp.getItem(i);
            if (bh.equals(shown.get("bh"))) {
                row = shown;
            }
        }

        HiydApplication.database_threadpool.execute(new Runnable() {

            @Override
            public void run() {
                // Status and a fresh time are written into the reply map on the pool thread, just
                // before it is saved.
                hashMap.put("status", p1);
                hashMap.put("sj", TimeUtil.getCurrentTime());
                Group_chat_dataDao.updateRow(hashMap, getActivity());
            }
        });
        if ("1".equals(p1)) {
            row.put("status", "1");
        } else {
            row.put("status", "-1");
        }
        circleGroupChatAdp.notifyDataSetChanged();

    }

    private void sendGroupTextMessageTask(byte[] sendByte, final HashMap<String, String> row) {
        new ShortDealTask(getActivity(), 8025, GlobalVar.getFastestIP(), 20000, 4, sendByte) {

            @Override
            protected HashMap<String, String> doInBack(String s) {
                ResolveXmlTool tool = new ResolveXmlTool(s);
                return tool.getModelOneMap();
            }

            @Override
            protected void onPost(HashMap<String, String> hashMap, Context context) {
                if (hashMap == null || hashMap.isEmpty()) {
                    row.put("status", "-1");
                } else {
                    String p1 = hashMap.get("p1");
                    if ("1".equals(p1)) {// 发送消息成功
                        row.put("status", "1");
                    } else {// 发送消息失败
                        row.put("status", "-1");
                    }
                }
                circleGroupChatAdp.notifyDataSetChanged();

            }
        }.execute();
    }

    private void hideInput() {
        // 隐藏输入法
        framentMain = HiydApplication.commonClass.getFramentMain();
        if (framentMain != null) {
            framentMain.hideInput();
        }
    }

    private void showInput() {
        framentMain = HiydApplication.commonClass.getFramentMain();
        if (framentMain != null) {
            framentMain.showInput();
        }
    }

    /**
     * Stores the host map for later gift sends and redraws the host bar, posted to the front of
     * the main looper's queue so it can be called from any thread.
     */
    public void updateHostHead(final HashMap<String, String> hash) {
        new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                hashHost = hash;
                setIvHostView(hash);
            }

        });
    }

    /**
     * The host bar is shown only when the host's h equals the group's current gno; for any other
     * group it is hidden and no avatar is loaded.
     */
    private void setIvHostView(HashMap hash) {
        String head = (String) hash.get("hosticon");
        String sex = (String) hash.get("hostsex");
        String h = (String) hash.get("h");
        proHash = HiydApplication.circlePropertyPartVar.getCirclePropertyDataSource();
        gno_now = proHash.get("gno");
        if (h.equals(gno_now)) {
            hostLL.setVisibility(View.VISIBLE);
            MyImageLoaderHelper.loadTx(GlobalVar.hiydapp, head, sex, 0, ivHost);
        } else
            hostLL.setVisibility(View.GONE);
    }

    @Override
    protected void onInvisible() {
        // BaseFragment hook; it closes the input through FramentMain.
        hideInput();
    }

    @Override
    protected void lazyLoad() {
        // Reopens the input, then refreshes the list from circlePartVar and scrolls to its newest
        // row.
        showInput();
        updateUI();
    }
}
