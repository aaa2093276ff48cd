/*
 * Backs a group chat list shown by CircleGroupChatFrament. It reads message rows from
 * application-wide state, and addHashMap appends new ones. getView chooses a sent or received
 * layout from each row's "fsjs" flag and "ss" type, then fills it through setTime, setNick,
 * setHead, setContent and setSendState in turn. Avatars open a profile page through click_tx, and
 * tapping a nickname inserts an @mention into the main fragment's input. A long press on text
 * opens a dialog that can copy it. The group code given to the constructor travels with every
 * profile page opened from here.
 */
package com.brasalix.hyd.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.activity.Personalhomepage;
import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;
import com.brasalix.hyd.ui.dialog.Message_clickDialog;
import com.brasalix.hyd.util.Gift01Operation;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecialFaceOperation;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import wen.ddsjw.mhd.R;

/**
 * 群聊天适配器
 */
@SuppressLint("NewApi")
public class CircleGroupChatAdp extends BaseAdapter{

    private CircleGroupChatFrament cgcf;
    private Activity activity;
    /**
     * May be null. getCount, getItem and getView all check for that, and addHashMap then drops the
     * message.
     */
    private ArrayList<HashMap<String, String>> data ;

    /**
     * The group code from the constructor, sent as the "code" extra to profile pages.
     */
    private String gno;
    public CircleGroupChatAdp(CircleGroupChatFrament c,String h){
        cgcf= c;
        activity = cgcf.getActivity();
        gno = h;
        data = HiydApplication.circlePartVar.getdataCircleGroup();
    }
    public void addHashMap(HashMap<String, String> hashMap){
        if (data != null){
            data.add(hashMap);
            // The list refreshes right after the append, so the caller does not need to notify.
            notifyDataSetChanged();
        }
    }

    /**
     * Swaps the list without notifyDataSetChanged, so the caller must refresh the list view
     * afterwards.
     */
    public void setData(ArrayList<HashMap<String, String>> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data==null?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;
        if (data!=null&&!data.isEmpty()){
            final HashMap<String, String> row = data.get(position);
            //进行协议过滤给convertView进行赋值
            view = getViewType(row);
            // The setters run only when a layout was chosen, so only ss 1, 5 and 6 reach them.
            if (view != null) {
                setTime(view, row);
                setNick(view, row);
                setHead(view,row);
                setContent(view,row);
                setSendState(view,row);
            }
        }


        // Types without a layout here (a sign-in, ss 4, or any other) get an empty row: a null
        // view would make the list throw.
        return view != null ? view : new View(activity);
    }

    private void setSendState(View view, HashMap<String, String> row) {

        // Only the user's own messages show a send state. fsjs must be present, since equals is
        // called on it.
        if (row.get("fsjs").equals("1")){
            //群消息发送状态，为了保存自己发送群消息的状态
            ///0：未确认，1：成功  2：失败
            String statue=row.get("status");
            // A "0" row counts as sending until its timestamp, taken from sj or else tim, is more
            // than 60 seconds from now in either direction. For example, a message sent 90 s ago
            // gives cha = 90000 > 60000, so it shows send failure. The check repeats on every
            // redraw.
            if (statue.equals("0")){
                statue =  cgcf.getString(R.string.adp_chatmessage_sending);
                String tim = row.get("sj");
                if (tim == null) {
                    tim = row.get("tim");
                }
                long lt = TimeUtil.getTime(tim);
                long cha = System.currentTimeMillis() - lt;
                if (Math.abs(cha) > 60 * 1000) {
                    row.put("status","0");
                    statue = cgcf.getString(R.string.adp_chatmessage_send_fail);

                }
            }else if (statue.equals("1")){
                statue = cgcf.getString(R.string.adp_chatmessage_send_success);
            }else{
                // Any status other than "0" and "1" shows as failed.
                statue = cgcf.getString(R.string.adp_chatmessage_send_fail);
            }
            TextView tv = ViewHolder.get(view,R.id.tv_send_status);
            tv.setText(statue);
        }
    }

    private void setContent(View view, HashMap<String, String> row) {
        final String nr = row.get("nr");//消息内容
        String ss = row.get("ss");//消息类型
        // ss must be numeric, or parseInt throws. Only 1, 5 and 6 arrive here, because getViewType
        // inflates nothing for other types.
        int type = Integer.parseInt(ss);
        switch (type) {
            case 1://文字消息
                TextView v = ViewHolder.get(view,R.id.tv_message);
                SpecificStringUtil.setFaceText(v, nr);

                // Text is drawn with face images, and a long press opens the copy dialog.
                clickText(v,nr);
                break;

            case 5://礼物信息
                dealSendGift(view,row);
                break;

            case 6:
                // Face rows read their face name from the "gift" field, the same key that gift
                // rows use.
                String faceName = row.get("gift");
                ImageView iv = ViewHolder.get(view, R.id.iv_message);
                try {
                    SpecialFaceOperation.setSpecialFace1(iv,activity,faceName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void dealSendGift(View v, HashMap<String, String> row) {
        ImageView ivGift = ViewHolder.get(v,R.id.iv_message);
        ImageView ivHead = ViewHolder.get(v,R.id.iv_host_head);
        TextView tvSex = ViewHolder.get(v,R.id.tv_host_sex);
        TextView tvAge = ViewHolder.get(v,R.id.tv_host_age);
        TextView tvNick = ViewHolder.get(v,R.id.tv_host_nick);
        /*发送的礼物组成包括主播的的图片*/
        String gift = row.get("gift");//所对应的礼物名称
        String head = row.get("hosticon");//主播头像
        String sex = row.get("hostsex");
        // hostsex must be non-null, because setSex calls equals on it. The same sex value is
        // passed to loadTx for the host avatar.
        setSex(sex, tvSex);
        String age = row.get("hostage");
        String nick = row.get("hostnik");

        try {
            // A gift that cannot be loaded is logged, and the host's avatar, age and nickname are
            // still filled in.
            Gift01Operation.setgift01(ivGift, activity, gift);
        } catch (IOException e) {
            LogUtil.loge(getClass().getName(),e.getMessage());
        }
        MyImageLoaderHelper.loadTx(activity,head,sex,0,ivHead);
        tvAge.setText(age);
        tvNick.setText(nick);
    }

    private void setSex(String sex, TextView tvSex) {
        LogUtil.logw(getClass().getName(), "sex=" + sex + "tvsex=" + tvSex.toString());
             // Only "3" and "2" set a label; any other value leaves the text view as the layout
             // had it.
             if (sex.equals("3")) {
            tvSex.setText("男性");
        } else if (sex.equals("2")) {
            tvSex.setText("女性");
        }
    }

    private void clickNik(TextView v,final String nik){
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, the nickname "Amy" inserts "@Amy " with a trailing space, ready for
                // the message text.
                String s = "@"+nik+" ";
                HiydApplication.commonClass.getFramentMain().insertStringToET(s);
            }
        });
    }

    /**
     * 文字消息的长按响应事件
     */
    private void clickText(TextView v,final String nr){

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The handler passed to Message_clickDialog acts only on what == 2, copying nr to
                // the clipboard; other codes are ignored. It is built inside the listener, so it
                // is bound to the UI thread's looper.
                Handler hand= new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        // 消息过滤并执行相应的动作
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 2: // 复制
                                // 得到剪贴板管理器
                                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(nr);
                                break;
                            default:
                                break;
                        }
                    }
                };
                //打开对话框，获取响应的消息
                Message_clickDialog.show(activity, hand, 0, nr,false);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

    }

    private void setHead(View view, final HashMap<String, String> row) {
        String head = row.get("head");
        //q2性别
        LogUtil.logw(getClass().getName(), "sethead head=" + head);
        if (head == null) {  //传递过来的协议中并没有头像
            head = row.get("q4");
        }
        String flag = row.get("fsjs");
        String sex = row.get("q2");
        ImageView txIv = ViewHolder.get(view,R.id.chater_tx);
        // fsjs must be present. For the user's own messages the row's avatar is ignored.
        // GlobalVar.tempHead is used first, then the p33 entry of GlobalVar.selfinfoHash, and an
        // empty string when neither supplies one.
        if (flag.equals("1")) {
            //自己发送的身份
            if (GlobalVar.tempHead != null) {
                head = GlobalVar.tempHead;
            }else{
                if(GlobalVar.selfinfoHash!=null)
                    head=GlobalVar.selfinfoHash.get("p33");
                if(head==null)
                   head="";
            }
            MyImageLoaderHelper.loadTx_self(activity, head, sex, 2, txIv);
        } else {
            //收别人发送的群消息
            if (head == null) {
                // With no avatar in either head or q4, the default picture is chosen by the q2
                // sex.
                if (SpecificStringUtil.isMan(sex)) {
                    MyImageLoaderHelper.loadImage_res(
                            ImageLoader.getInstance(),
                            txIv, R.drawable.mr_head);
                } else {
                    MyImageLoaderHelper.loadImage_res(
                            ImageLoader.getInstance(),
                            txIv, R.drawable.mr_headnv);
                }
            } else {
                MyImageLoaderHelper.loadTx(activity,head,sex,2,txIv);
            }
        }
        // Every row's avatar opens a profile through click_tx, the user's own messages included.
        txIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_tx(row);
            }
        });
    }

    private void setNick(View view, HashMap<String, String> row) {
        String sex = row.get("q2");//群消息中包括性别进行赋值
        String nik = row.get("q3");

        // Nicknames of men use chat2 and all others use chat1, as decided by
        // SpecificStringUtil.isMan on q2.
        ColorStateList nanColor = activity.getResources().getColorStateList(R.color.chat2);
        ColorStateList nvColor = activity.getResources().getColorStateList(R.color.chat1);
        TextView nickTv = ViewHolder.get(view,R.id.msg_nc);
        nickTv.setText(nik);
        clickNik(nickTv, nik);
        if (SpecificStringUtil.isMan(sex)) {
            nickTv.setTextColor(nanColor);
        } else {
            nickTv.setTextColor(nvColor);
        }
    }

    private void setTime(View view, HashMap<String, String> row) {
        TextView sjTv = ViewHolder.get(view,R.id.msg_sj);
        // sj is preferred; lastsj is used only when a row has no sj.
        String time = row.get("sj");
        if (time==null){
            time = row.get("lastsj");
        }
        sjTv.setText(time);
    }

    /**
     * 根据发送方和消息类型选择子项布局
     */

    private View getViewType(HashMap<String, String> row) {
        View view = null;
        String flag = row.get("fsjs");
        String type = row.get("ss");
        // A fresh inflater and a fresh view are made for every row, and convertView is never
        // reused.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // fsjs "1" selects the send layouts; anything else, including a missing flag, selects the
        // receive layouts. ss 1 text, 5 gift and 6 face each have a layout pair, and any other ss
        // returns null.
        if ("1".equals(flag)) {
            //自己发送的
            if ("1".equals(type)) {
                view = inflater.inflate(R.layout.adp_send_text, null);
            } else if ("5".equals(type)) {
                view = inflater.inflate(R.layout.adp_send_gift01, null);
            } else if ("6".equals(type)) {
                view = inflater.inflate(R.layout.adp_send_photo, null);
            }
        } else {
            //别人发送的
            if ("1".equals(type)) {
                view = inflater.inflate(R.layout.adp_recive_text, null);
            } else if ("5".equals(type)) {
                view = inflater.inflate(R.layout.adp_recive_gift01, null);
            } else if ("6".equals(type)) {
                view = inflater.inflate(R.layout.adp_recive_sface1, null);
            }
        }
        return view;
    }


    public void click_tx(HashMap<String, String> row) {
        Intent i;
        String m_dd = row.get("j");//消息发送者的dd
        /*若点击的是自己消息的头像，则会进入个人中心界面*/
        if (m_dd.equals(GlobalVar.selfDd)) {
            i= new Intent(activity, Personalhomepage.class);
        } else {
            i= new Intent(activity, PersonalHomePage_OtherActivity.class);
        }
        i.putExtra("dd", m_dd);
        i.putExtra("code", gno);
        i.putExtra("protocol", row);//点击的具体的圈群成员
        // The activity is started through the fragment, and it gets the clicked member's row, the
        // group code and showEdite set to false.
        i.putExtra("showEdite", false);
        cgcf.startActivity(i);
    }

}
