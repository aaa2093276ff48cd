package com.brasalix.hyd.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.DBOpenHelperLocate;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;
import com.brasalix.hyd.packdata.Kk4_pack;
import com.brasalix.hyd.task.GroupChatTask;
import com.brasalix.hyd.ui.activity.frament.InputFrament1;
import com.brasalix.hyd.ui.adapter.Adp_ChatMessage;
import com.brasalix.hyd.ui.dialog.BusinessTypeDialog;
import com.brasalix.hyd.ui.dialog.GroupLimitDialog;
import com.brasalix.hyd.ui.dialog.TravelDialog;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.TimeUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

@SuppressLint("NewApi")
public class ChatActivity_for_Group extends FragmentActivity {
    public static final int MAX_CHAT_LEN = 2048;// 聊天框内容最大长度

    private TextView unreadView;

    public String gno_now = "0";
    private ListView chatlist;
    private Adp_ChatMessage adp_currentGroup;//群聊天的adptor
    public String f = "12";//上一个页面传递过来的类型id
    private BroadcastReceiver messageReceiver; 	    //用于接收消息自定义广播
    private InputFrament1 inpute;
    public String gco_now;
    public String gna_now;              //当前群组的类型名称--上一页面传递
    private View BusiView;              //商圈的图标
    private View Grouplimit;            //群组权限的图标
    public String ql;                   //当前群组权限


    private String sheng;               //此变量用于保存底部商圈选择框中用户选择商圈所在的省市区是
    private String shi;                 //此变量用于保存底部商圈选择框中用户选择商圈所在的省市区市
    private String queryMc;
    private String  queryCity;
    private String dataSign;

    private String sendState;                      //用于查询的状态
    private View qdView;

    private boolean isCurrent = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gno_now", gno_now);
        outState.putString("f", f);
        outState.putString("gco_now", gco_now);
        outState.putString("gna_now", gna_now);
        outState.putString("ss", sendState);
        outState.putString("sheng", sheng);
        outState.putString("shi", shi);
        outState.putString("qmc", queryMc);
        outState.putString("qshi", queryCity);
        outState.putString("ql", ql);
        outState.putString("ds", dataSign);
    }

    @Override
	protected void onResume() {
        super.onResume();


        String className = getClass().toString();
        className = className.substring(className.lastIndexOf(".")
                , className.length());
        MiStatInterface.recordPageStart(this, className);
        setNumreadQd();
        BaseActivity.addShowAct(this);
    }

    @Override
	protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        BaseActivity.removeShowAct(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        gno_now = savedInstanceState.getString("gno_now");
        f = savedInstanceState.getString("f");
        gco_now = savedInstanceState.getString("gco_now");
        gna_now = savedInstanceState.getString("gna_now");
        sendState = savedInstanceState.getString("ss");
        sheng = savedInstanceState.getString("sheng");
        shi = savedInstanceState.getString("shi");
        queryMc = savedInstanceState.getString("qmc");
        queryCity = savedInstanceState.getString("qshi");
        ql= savedInstanceState.getString("ql");
        dataSign= savedInstanceState.getString("ds");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.addAct(this);

        Intent i = getIntent();
        f = i.getStringExtra("f");
        gco_now = i.getStringExtra("gco_now");
        gna_now = i.getStringExtra("gna_now");
        initUi();
        // 设置adapter
        adp_currentGroup = new Adp_ChatMessage(this, new ArrayList<HashMap<String, String>>(),gno_now);
        chatlist.setAdapter(adp_currentGroup);
        gno_now = i.getStringExtra("gno_now");
        setNowState();

        // 发送 note_send_xtb 广播
        Intent intent = new Intent("note_send_xtb");
        sendBroadcast(intent);
        loadCurrenteGroup(0);
        regist_message();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseActivity.removeAct(this);
        unregisterReceiver(messageReceiver);
        // 权限的回复没到就关闭时，它的接收器还注册着
        try {
            unregisterReceiver(qlReceiver);
        } catch (IllegalArgumentException e) {
        }

    }

    private void initUi() {
        setContentView(R.layout.act_group_chat);
        inpute = (InputFrament1) getSupportFragmentManager().findFragmentById(R.id.inpute);
        BusiView=findViewById(R.id.iv_ql_business);
        Grouplimit=findViewById(R.id.iv_ql_limit);
        qdView=findViewById(R.id.rl_qd);

        unreadView=(TextView)findViewById(R.id.qd_unread_num);
        chatlist = (ListView) findViewById(R.id.chatlist);
        // 聊天栏被点击
        inpute.setMyInputLisenter(new InputFrament1.MyInputLisenter() {
            @Override
            public void onSend(CharSequence s) {
                sendText(s.toString());
            }
        });
        unreadView.setVisibility(View.GONE);
        qdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChatActivity_for_Group.this,Sing_for_Group.class);
                i.putExtras(getIntent().getExtras());
                startActivity(i);

            }
        });

    }

    /**
     * 返回键
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    private void loadCurrenteGroup(int i) {
        chatlist.setDividerHeight(0);
        // 从数据库中读取
        new AsyncTask<Object, Object, ArrayList<HashMap<String, String>>>() {
            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(
                    Object... params) {
                return Group_chat_dataDao.readByDD_GNO(GlobalVar.selfDd, gno_now, getApplicationContext());
            }

            @Override
            protected void onPostExecute(ArrayList<HashMap<String, String>> data) {
                if (data == null) {
                    data = new ArrayList<HashMap<String, String>>();
                }
                adp_currentGroup = new Adp_ChatMessage(ChatActivity_for_Group.this, data,gno_now);
                adp_currentGroup.setData(data);
                chatlist.setAdapter(adp_currentGroup);
                selectLastOne();
                int num = setNumreadQd();
                Group_chat_CacheData.getInstance().setNum(gno_now, num, GlobalVar.this_);
                Group_chat_Operation.setCacheNum(GlobalVar.selfDd, gno_now, num, GlobalVar.this_);
            }
        }.execute("");
    }

    private void registGno_Now(String bh, final int i) {
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                unregisterReceiver(this);
                ArrayList<HashMap<String, String>> data = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("data");
                if (data == null) {
                    data = new ArrayList<HashMap<String, String>>();
                }
                adp_currentGroup = new Adp_ChatMessage(ChatActivity_for_Group.this, data,gno_now);
                adp_currentGroup.setData(data);
                chatlist.setAdapter(adp_currentGroup);
                selectLastOne();
                int num = setNumreadQd();
                Group_chat_CacheData.getInstance().setNum(gno_now, num, context);
                Group_chat_Operation.setCacheNum(GlobalVar.selfDd, gno_now, num, context);
            }

        }, new IntentFilter(bh));

    }

    // 定位到最新的一行
    private void selectLastOne() {
        chatlist.setSelection(adp_currentGroup.getCount());
    }

    /**
     * 发送文字消息
     *
     * @param text
     */
    public void sendText(String text) {

        if (GlobalVar.selfinfoHash == null) {
            Toast.makeText(this, getString(R.string.getdata_fail_login_again), Toast.LENGTH_LONG).show();
        } else {
            if (text.length() != 0) {
                if (text.length() > MAX_CHAT_LEN) {
                    Toast.makeText(this, getString(R.string.max_chat_len), Toast.LENGTH_SHORT).show();
                } else {
                    // 处理屏蔽词和违规电话号码
                    // 防止直接作为传递参数，参数会变
                    String[] outText = {text};
                    if (SpecificStringUtil.isContansSkw(outText, this)) {
                        text = outText[0];
                    }
                    String[] outText1 = {text};
                    SpecificStringUtil.checkPhone(outText1);
                    text = outText1[0];
                    // 消息bh
                    final String bh = System.currentTimeMillis() + "";
                    // 自己头像标识
                    String q1 = GlobalVar.selfinfoHash.get("p3");

                    // 自己昵称
                    String q2 = GlobalVar.selfinfoHash.get("p4");
                    // 自己号码
                    String q3 = GlobalVar.selfinfoHash.get("p2");

                    // 自己的地点
                    String q4 = GlobalVar.selfinfoHash.get("p33");
                    String q5 = GlobalVar.online_statue;
                    final HashMap<String, String> row = new HashMap<>();
                    row.put("bh", bh);
                    row.put("f", f); // 类型
                    row.put("j", GlobalVar.selfDd);
                    row.put("m", gno_now);

                    row.put("fsjs", "1"); // 1 发送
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
                    adp_currentGroup.addData(row);
                    selectLastOne();

                    // 发送聊天消息
                    Parameter pa = Kk4_pack.pack_sendTextMsg(GlobalVar.this_,
                            GlobalVar.selfDd, GlobalVar.ssu, bh, gno_now,
                            f, text, q1, q2, q3, q4, q5,
                            gco_now, gna_now);
                    row.put("q6", gco_now);
                    row.put("q7", gna_now);
                    row.put("groupNo", gno_now);
                    Group_chat_CacheData.getInstance().addrow_send(row, this, GroupSingNum.getInstance().getNumByGno(gno_now));
                    new GroupChatTask(this, pa) {
                        @Override
                        public void onResult(ArrayList<HashMap<String, String>> rs) {

                            if (rs != null && !rs.isEmpty()) {
                                String p1 = rs.get(0).get("p1");
                                if ("1".equals(p1)) {
                                    row.put("status", "1");
                                } else {
                                    // 未发送成功
                                    row.put("status", "-1");
                                }
                            } else { // 未发送成功
                                row.put("status", "-1");
                            }
                            adp_currentGroup.notifyDataSetChanged();
                        }


                    }.exc();
                }
            }
        }
    }

    /**
     * 注册消息的广播
     */
    private void regist_message() {
        messageReceiver = new BroadcastReceiver() {

            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent) {
                HashMap<String, String> row = (HashMap<String, String>) intent
                        .getSerializableExtra("message");
                if (row != null && gno_now != null&&gno_now.equals(row.get("h"))) {
                    if (!"4".equals(row.get("ss"))) {
                        adp_currentGroup.addData(row);
                        selectLastOne();
                    }
                    int num = setNumreadQd();
                    Group_chat_CacheData.getInstance().setNum(gno_now, num, getApplicationContext());
                    Group_chat_Operation.setCacheNum(GlobalVar.selfDd, gno_now, num, context);

                }

            }
        };
        registerReceiver(messageReceiver, new IntentFilter("brasalix.group_message"));
    }
    //设置当前状态下对应的顶部商圈图标和条目标题
    public void setNowState() {
        if ("12".equals(f)) {
            gco_now = gno_now;
            BusiView.setBackgroundResource(R.drawable.newkj_jy);
            gna_now = getString(R.string.tcjyq);
        } else if ("5".equals(f)) {
            gco_now = gno_now.substring(1);
            gna_now = getString(R.string.tcblq);
            BusiView.setBackgroundResource(R.drawable.newkj_bl);
        } else if ("3".equals(f)) {
            gco_now = gno_now.substring(1);
            gna_now = getString(R.string.tclsq);
            BusiView.setBackgroundResource(R.drawable.newkj_ls);
        }else if("4".equals(f)){
            BusiView.setBackgroundResource(R.drawable.xysh);
        } else if ("2".equals(f)) {
            BusiView.setBackgroundResource(R.drawable.ydzt);
        }
        //注册该群的权限信息
       String bhql=System.currentTimeMillis()+"ql";
       registerReceiver(qlReceiver, new IntentFilter(bhql));
       Group_chat_Operation.getGroupLimit(GlobalVar.selfDd, gno_now, GlobalVar.this_, bhql);
    }

    private BroadcastReceiver qlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                unregisterReceiver(this);
            }catch (Exception e){
                e.printStackTrace();
            }

            ql=intent.getExtras().getString("ql");
            if(ql.equals("1")){
                Grouplimit.setBackgroundResource(R.drawable.hi_green);
            }else{
                Grouplimit.setBackgroundResource(R.drawable.remove);
            }

        }
    };

    private int setNumreadQd() {
        int num = GroupSingNum.getInstance().getNumByGno(gno_now);
        if (num <= 0) {
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setText("" + num);
        }
        return num;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    /**
     * @param v
     */
    public void click_setmylocation(View v){

    }
    /**
     * 点击顶部位置视图--弹出省市区的弹窗
     */
    public void clickLocal(View v) {
            sheng = DBOpenHelperLocate.getLocate2Str(this, gco_now, GlobalVar.language);
            shi = DBOpenHelperLocate.getLocate3Str(this, gco_now, GlobalVar.language);
            TravelDialog.showTravelDialog(this, findViewById(R.id.iv_ql_travel_ly).getLeft() + v.getLeft() + 20,
                    v.getBottom() + 10, sheng, shi, v, R.drawable.location1);
            v.setBackgroundResource(R.drawable.location2);
    }

    /**
     * 点击顶部商圈视图--弹出商圈的弹窗
     * @param v
     */
    public void clickBusiness(View v) {
        BusinessTypeDialog.showBusinessTypeDialog(this, findViewById(R.id.iv_ql_travel_ly).getLeft() + v.getLeft() + 20,
                v.getBottom() + 10, gna_now, f, v);
    }

    /**
     * 点击顶部权限视图--弹出权限设置的弹窗
     * @param v
     */
    public void clickGroupLimit(View v) {
        GroupLimitDialog.showGroupLimitDialog(this,f,gno_now,gna_now,Grouplimit,ql);
    }
    public void setQlxz(String xz){
        ql=xz;
    }

}
