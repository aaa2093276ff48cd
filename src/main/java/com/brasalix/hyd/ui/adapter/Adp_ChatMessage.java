/*
 * Binds a list of chat messages, each a string map, to a list view, building one of seven row
 * layouts per message. getView picks the layout from the sender flag and message type and fills in
 * the time, nickname, avatar and body, plus a send-status label for the user's own rows. Each time
 * data is set or added, doMsg gathers the ids of senders whose rows lack "head" and loadMsg
 * resolves them, first from UserInfoDao on a background thread and then through GetUserInfoTask in
 * batches of 38; the results are written back into the shared rows and the list is refreshed.
 * Voice rows link three handlers: a click starts AudioLoadHandle, which reports to hd; hd starts
 * playback and a 400 ms timer whose frames go to handler, which swaps the speaker icon.
 */
package com.brasalix.hyd.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Group;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;
import com.brasalix.hyd.ui.activity.ImageListActivity;
import com.brasalix.hyd.ui.activity.PersonalHomePage_OtherActivity;
import com.brasalix.hyd.ui.activity.Personalhomepage;
import com.brasalix.hyd.ui.dialog.Message_clickDialog;
import com.brasalix.hyd.util.AudioLoadHandle;
import com.brasalix.hyd.util.AudioUtil;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.FileUtils;
import com.brasalix.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wen.ddsjw.mhd.R;

@SuppressLint("NewApi")
/**
 * 聊天记录适配器
 */
public class Adp_ChatMessage extends BaseAdapter {
    private Activity act;// 活动句柄
    /**
     * The same list object the caller passed in; addData appends to it, the profile lookups write
     * into its maps, and the scans and updates lock on it.
     */
    private ArrayList<HashMap<String, String>> data;// 聊天数据集合
    /**
     * Row kinds that getType returns and that getView(int) and doContent switch on; RECIVE_TEXT
     * (0) is also the fallback for a received message of unknown type.
     */
    private static final int RECIVE_TEXT = 0;// 接收文本
    private static final int SEND_TEXT = 1;// 发送文本
    private static final int RECIVE_AUDIO = 2;// 接收语音
    private static final int SEND_AUDIO = 3;// 发送语音
    private static final int RECIVE_PHOTO = 4;// 接收图片
    private static final int SEND_PHOTO = 5;// 发送图片
    private static final int RECIVE_SINGLE = 6;// 接收通知
    /**
     * Speaker icons for received voice: indices 0 to 2 are the frames the timer cycles through,
     * and index 4 is the resting icon shown at bind time and after playback stops.
     */
    private int[] soundshe = new int[]{R.drawable.chathistory_receive_voice_spk_01, R.drawable.chathistory_receive_voice_spk_02, R.drawable.chathistory_receive_voice_spk_03,
            R.drawable.chathistory_receive_voice_spk_expired, R.drawable.chathistory_receive_voice_spk_grey};
    /**
     * The same layout of icons as soundshe, used for the user's own voice messages.
     */
    private int[] soundme = new int[]{R.drawable.chathistory_send_voice_spk_01, R.drawable.chathistory_send_voice_spk_02, R.drawable.chathistory_send_voice_spk_03,
            R.drawable.chathistory_send_voice_spk_expired, R.drawable.chathistory_send_voice_spk_green};
    /**
     * Passed on unchanged as the "code" extra when an avatar is tapped.
     */
    private String code;
    /**
     * Applied when SpecificStringUtil.isMan(sex) is true; nvColor is used otherwise, including
     * when sex is null or unrecognised.
     */
    private ColorStateList nanColor;// 昵称颜色
    private ColorStateList nvColor;

    public Adp_ChatMessage(Activity act, ArrayList<HashMap<String, String>> data,
                           String code) {
        super();
        this.act = act;
        this.data = data;
        this.code = code;
        nanColor = act.getResources().getColorStateList(R.color.chat2);
        nvColor = act.getResources().getColorStateList(R.color.chat1);
        // Starts the sender-profile lookup before the first draw, so rows already in the initial
        // list get avatars and names filled in later.
        doMsg();
    }

    @Override
    public int getCount() {
        // A null list shows an empty chat; setData(null) leads here.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 添加聊天记录
     *
     * @param row 聊天数据对象
     */
    public int addData(HashMap<String, String> row) {
        // doMsg rescans the whole list, not only the new row, so every sender still lacking "head"
        // is looked up again.
        data.add(row);
        doMsg();
        notifyDataSetChanged();
        // Index of the appended row; for example, after adding to a list of 5 rows this returns 5.
        return data.size() - 1;
    }

    /**
     * 设置聊天记录
     *
     * @param newData 聊天数据集合
     */
    public void setData(ArrayList<HashMap<String, String>> newData) {
        // Replaces the reference without copying; when newData is null, doMsg does nothing and
        // getCount reports 0.
        data = newData;
        doMsg();
        notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row must contain "fsjs" and, for the user's own rows, "status"; both are
        // dereferenced below without a null check.
        final HashMap<String, String> row = data.get(position);// 聊天数据对象
        String falg = row.get("fsjs");// 发送者身份，0接收，1发送
        String type = row.get("ss");// 消息类型，1文本，2语音，3图片
        // For example, "fsjs"="0" and "ss"="3" gives RECIVE_PHOTO (4), which selects both the
        // layout and the body handling.
        int tf = getType(falg, type);
        View itemView = getView(tf);
        // Drives both the nickname colour and the choice of default avatar for other users.
        String sex = row.get("q2");
        // 设置时间
        TextView sjTv = (TextView) ViewHolder.get(itemView, R.id.msg_sj);// 时间控件
        sjTv.setText(row.get("sj"));
        // 设置昵称
        TextView nickTv = (TextView) ViewHolder.get(itemView, R.id.msg_nc);// 昵称控件
        nickTv.setText(row.get("q3"));
        if (SpecificStringUtil.isMan(sex))
            nickTv.setTextColor(nanColor);
        else
            nickTv.setTextColor(nvColor);
        // 设置头像
        ImageView txIv = (ImageView) ViewHolder.get(itemView, R.id.chater_tx);// 头像控件
        String head = row.get("head");// 头像地址
        // The user's own avatar comes from GlobalVar.tempHead first, then from p33 of
        // GlobalVar.selfinfoHash, and finally falls back to an empty string, so loadTx_self never
        // receives null.
        if (falg.equals("1")) {// 自己的头像
            if (GlobalVar.tempHead != null)
                head = GlobalVar.tempHead;
            else {
                if (GlobalVar.selfinfoHash != null)
                    head = GlobalVar.selfinfoHash.get("p33");
                if (head == null)
                    head = "";
            }
            MyImageLoaderHelper.loadTx_self(act, head, sex, 2, txIv);
        } else {// 别人的头像
            // A null "head" means the profile lookup has not filled this row yet; once loadMsg
            // writes "head" ("" when the profile has no p33) and refreshes, the row takes the
            // loadTx branch.
            if (head == null) {
                // 没有头像时按性别显示默认头像
                if (SpecificStringUtil.isMan(sex))
                    MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), txIv,
                            R.drawable.mr_head);
                else
                    MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), txIv,
                            R.drawable.mr_headnv);
            } else
                MyImageLoaderHelper.loadTx(act, head, sex, 2, txIv);
        }
        // Tapping the avatar opens a profile page for the row's sender through click_tx.
        txIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                click_tx(row);
            }
        });
        doContent(row, tf, itemView);
        // Only the user's own messages carry a status label; received layouts are not queried for
        // tv_send_status.
        if (falg.equals("1")) {
            // 设置发送状态
            String statue = row.get("status");// 发送状态，0发送ing，1发送成功，其他发送失败
            if (statue.equals("0")) {
                statue = act.getString(R.string.adp_chatmessage_sending);
                long lt = TimeUtil.getTime(row.get("sj"));
                // A message still marked "0" is shown as failed when its "sj" time is more than 60
                // seconds from now in either direction; for example, a row sent 90 seconds ago
                // shows the failure text.
                if (Math.abs(System.currentTimeMillis() - lt) > 60000L) {
                    row.put("status", "0");
                    statue = act.getString(R.string.adp_chatmessage_send_fail);
                }
            } else if (statue.equals("1")) {
                statue = act.getString(R.string.adp_chatmessage_send_success);
            } else
                statue = act.getString(R.string.adp_chatmessage_send_fail);
            ((TextView) ViewHolder.get(itemView, R.id.tv_send_status))
                    .setText(statue);
        }
        return itemView;
    }

    /**
     * 设置内容
     *
     * @param row 数据对象
     * @param tf  类型 0接收文本 1发送文本 2接受音频 3发送音频 4接收图片 5发送图片
     *            6接收通知
     * @param view 项View
     */
    @SuppressWarnings("deprecation")
    private void doContent(final HashMap<String, String> row, int tf, View view) {
        // For text rows nr is the message text; for voice and photo rows it is a path whose last
        // "/" segment serves as the cache file name for audio.
        String nr = row.get("nr");// 数据内容
        switch (tf) {
            case RECIVE_TEXT:// 接收文本
                TextView v = (TextView) ViewHolder.get(view, R.id.tv_message);// 文本控件
                // Received text is passed through checkPhone, and that converted text is what both
                // the display and the copy dialog use; sent text uses nr as is.
                String snr = SpecificStringUtil.checkPhone(nr);// 可点击的文本
                SpecificStringUtil.setFaceText(v, snr);
                clickReciveText(v, snr);
                break;
            case SEND_TEXT:// 发送文本
                v = (TextView) ViewHolder.get(view, R.id.tv_message);
                SpecificStringUtil.setFaceText(v, nr);
                clickSendText(v, nr);
                break;
            case RECIVE_AUDIO:// 接收音频
                // Audio layouts reuse the tv_message id for an ImageView, so the cast depends on
                // which layout getView(int) inflated.
                ImageView iv = (ImageView) ViewHolder.get(view, R.id.tv_message);// 音频控件
                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundshe[4]);
                // The last argument selects the icon set: 1 for soundshe (received) and 0 for
                // soundme (sent).
                setClickSound(iv, nr, 1);
                break;
            case SEND_AUDIO:// 发送音频
                iv = (ImageView) ViewHolder.get(view, R.id.tv_message);
                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundme[4]);
                setClickSound(iv, nr, 0);
                break;
            case RECIVE_PHOTO:// 接收图片
                // Received and sent photos are handled identically; only their layouts differ.
                doPhoto(view, nr);// 处理图片
                break;
            case SEND_PHOTO:// 发布图片
                doPhoto(view, nr);
                break;

            // Notification rows get the same text display and copy-only click handling as received
            // text.
            case RECIVE_SINGLE:// 通知
                v = (TextView) ViewHolder.get(view, R.id.tv_message);
                SpecificStringUtil.setFaceText(v, nr);
                clickReciveText(v, nr);
                break;
        }
    }

    // 处理图片
    private void doPhoto(View view, final String nr) {
        ImageView iv = (ImageView) ViewHolder.get(view, R.id.tv_message);
        iv.setVisibility(View.VISIBLE);
        // Clears the previous bitmap so the box does not briefly show a stale image while the new
        // one loads.
        iv.setImageBitmap(null);
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) iv
                .getLayoutParams());
        // The cast requires the image's parent to be a RelativeLayout; the box is fixed at 200 by
        // 200 pixels.
        lp.width = 200;
        lp.height = 200;
        MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(),
                MyImageLoaderHelper.defOption, iv, nr);
        // Opens ImageListActivity with a one-item list holding this image, starting at index 0.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(act, ImageListActivity.class);
                i.putExtra("index", 0);
                ArrayList<String> imgs = new ArrayList<String>();
                imgs.add(nr);
                i.putExtra("imgs", imgs);
                act.startActivity(i);
            }
        });
    }

    /**
     * Null-safe because each comparison calls equals on the literal. Examples: ("1","2") gives
     * SEND_AUDIO (3); ("0","4") gives RECIVE_SINGLE (6); ("1","4") gives SEND_TEXT, because
     * notifications exist only for received rows; ("0","9") stays at the initial RECIVE_TEXT.
     */
    private int getType(String falg, String type) {
        int tf = 0;
        if ("1".equals(falg)) {
            if ("1".equals(type)) {
                tf = SEND_TEXT;
            } else if ("2".equals(type)) {
                tf = SEND_AUDIO;
            } else if ("3".equals(type)) {
                tf = SEND_PHOTO;
            } else tf = SEND_TEXT;
        } else {
            if ("1".equals(type)) {
                tf = RECIVE_TEXT;
            } else if ("2".equals(type)) {
                tf = RECIVE_AUDIO;
            } else if ("3".equals(type)) {
                tf = RECIVE_PHOTO;
            } else if ("4".equals(type)) {
                tf = RECIVE_SINGLE;
            }
        }
        return tf;
    }

    /**
     * 获取View
     *
     * @param type 类型 0接收文本 1发送文本 2接受音频 3发送音频 4接收图片 5发送图片
     *             6接收通知
     */
    private View getView(int type) {
        // Returns null for values outside 0 to 6, but getType only produces values in that range.
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(act);
        switch (type) {
            case RECIVE_TEXT:// 接收文本
                view = inflater.inflate(R.layout.adp_recive_text, null);
                break;
            case SEND_TEXT:// 发送文本
                view = inflater.inflate(R.layout.adp_send_text, null);
                break;
            case RECIVE_AUDIO:// 接收音频
                view = inflater.inflate(R.layout.adp_recive_audio, null);
                break;
            case SEND_AUDIO:// 发送音频
                view = inflater.inflate(R.layout.adp_send_audio, null);
                break;
            case RECIVE_PHOTO:// 接收图片
                view = inflater.inflate(R.layout.adp_recive_photo, null);
                break;
            case SEND_PHOTO:// 发布图片
                view = inflater.inflate(R.layout.adp_send_photo, null);
                break;
            case RECIVE_SINGLE:// 通知
                view = inflater.inflate(R.layout.adp_recive_qd, null);
                break;
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled as a list item, so taps reach only the child listeners set in this
        // adapter.
        return false;
    }

    /**
     * 点击头像
     *
     * @param row 数据对象
     */
    public void click_tx(final HashMap<String, String> row) {
        Intent i;
        // "j" identifies the sender and must be non-null; a match with GlobalVar.selfDd opens the
        // user's own page, and any other value opens another user's page.
        String m_dd = row.get("j");
        if (m_dd.equals(GlobalVar.selfDd))
            i = new Intent(act, Personalhomepage.class);
        else
            i = new Intent(act, PersonalHomePage_OtherActivity.class);
        i.putExtra("dd", m_dd);
        i.putExtra("code", code);
        // The whole row map travels as the "protocol" extra, which works because HashMap is
        // Serializable.
        i.putExtra("protocol", row);
        i.putExtra("showEdite", false);
        act.startActivity(i);
    }

    /**
     * Shared by both text click paths and replaced on every tap, so only the handler made for the
     * latest tap is kept here.
     */
    private Handler hand;

    /**
     * 点击发送内容
     *
     * @param v  文本控件
     * @param nr 文本内容
     */
    private void clickSendText(TextView v, final String nr) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Message what 1 re-sends the text through the hosting chat screen, and what 2
                // copies it to the clipboard.
                hand = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            // Re-sending only happens when the adapter is hosted by one of the two
                            // chat activities; under any other activity, what 1 does nothing.
                            if (act instanceof ChatActivity_for_Single)
                                ((ChatActivity_for_Single) act).sendText(nr);
                            else if (act instanceof ChatActivity_for_Group)
                                ((ChatActivity_for_Group) act).sendText(nr);
                        } else if (msg.what == 2) {
                            ClipboardManager cmb = (ClipboardManager) act
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(nr);
                        }
                    }
                };
                // Mode 1 is used for the user's own text and mode 0 for received text; the final
                // flag tells the dialog whether the host is the single chat screen.
                Message_clickDialog.show(act, hand, 1, nr,
                        act instanceof ChatActivity_for_Single);
            }
        });
    }

    /**
     * 点击接收内容
     *
     * @param v  文本空间
     * @param nr 文本内容
     */
    private void clickReciveText(TextView v, final String nr) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v2) {
                // Received text handles only what 2 (copy); any other code from the dialog is
                // ignored.
                hand = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 2) {
                            ClipboardManager cmb = (ClipboardManager) act
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(nr);
                        }
                    }
                };
                Message_clickDialog.show(act, hand, 0, nr,
                        act instanceof ChatActivity_for_Single);
            }
        });
    }

    /**
     * A single timer, frame counter and handler are shared by all voice rows, so only one speaker
     * animation is tracked at a time.
     */
    private Timer timer;// 定时器
    private int soundFrame = 0;// 当前帧
    private Handler handler;

    // 声音点击
    private void setClickSound(final ImageView iv, final String nr,
                               final int type) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundFrame = 0;
                // The cache file name is the last path segment, for example "dir/123.amr" becomes
                // "123.amr"; with no "/", lastIndexOf returns -1 and the whole string is used.
                final String fn = nr.substring(nr.lastIndexOf("/") + 1);
                // Sends 5 to the previous row's handler so it cancels the timer and resets its
                // icon before the handler is replaced.
                if (handler != null) {
                    handler.sendEmptyMessage(5);
                }
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Codes 5 and 6 stop the animation; any other code is used directly as an
                        // index into the icon array, so it must stay within 0 to 4.
                        if (msg.what == 5 || msg.what == 6) {
                            if (timer != null)
                                timer.cancel();
                            if (type == 1)
                                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv,
                                        soundshe[4]);
                            else
                                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv,
                                        soundme[4]);
                        } else {
                            if (type == 1)
                                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv,
                                        soundshe[msg.what]);
                            else
                                MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv,
                                        soundme[msg.what]);
                        }
                    }
                };
                // Loads the clip into the "hyd/audiocache" folder; completion is reported to hd as
                // what 1, with the name under "fileName".
                AudioLoadHandle.loadAudio("hyd/audiocache", nr, fn, hd, iv.getContext());
            }
        });
    }

    /**
     * Created in the field initializer, so it is bound to the looper of the thread that constructs
     * the adapter.
     */
    Handler hd = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String fn = msg.getData().getString("fileName");
                // Any clip that is playing is stopped first, so a new tap never overlaps two
                // playbacks.
                if (AudioUtil.isPlaied()) {
                    AudioUtil.stopPlay();
                }
                // If the stored play path ends with this file name, the same clip was tapped
                // again: the path is cleared and the animation stopped, which turns the second tap
                // into a stop.
                String Pash = AudioUtil.getPlayPath();
                // 再次点击同一条语音时停止播放
                if (Pash != null && Pash.endsWith(fn)) {
                    Pash = "";
                    AudioUtil.setPath(Pash);
                    // handler is non-null here because setClickSound assigns it before calling
                    // loadAudio.
                    handler.sendEmptyMessage(5);

                } else {
                    try {
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer's own thread, so the frame is sent through
                                // handler to change the icon on that handler's thread; frames go
                                // 0, 1, 2, 0 and so on, every 400 ms, starting immediately.
                                handler.sendEmptyMessage(soundFrame);
                                soundFrame = soundFrame + 1;
                                if (soundFrame == 3) {
                                    soundFrame = 0;
                                }
                            }
                        };
                        timer.schedule(task, 0, 400);
                        AudioUtil.play("hyd/audiocache", fn, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FileUtils fu = new FileUtils();
                        File f = new File(fu.getFilePath("hyd/audiocache", fn));
                        // deleteOnExit only marks the cached file for removal when the VM ends, so
                        // the file stays in place for now.
                        f.deleteOnExit();
                        Toast.makeText(act, "播放文件失败，请重试", Toast.LENGTH_SHORT).show();
                        // Code 6 cancels the timer and restores the resting icon, the same way
                        // code 5 does.
                        handler.sendEmptyMessage(6);
                    }
                }
            }
        }
    };

    // 处理消息内容
    private void doMsg() {
        // Collects distinct sender ids from rows without "head"; for example, rows A (no head), B
        // (with head) and A again yield [A].
        if (data != null) {
            ArrayList<String> dds = new ArrayList<String>();
            synchronized (data) {
                for (HashMap<String, String> row : data) {
                    if (row.get("head") == null
                            && !(dds.contains(row.get("j"))))
                        dds.add(row.get("j"));
                }
            }
            // Called even when the list of ids is empty; the background lookup then receives an
            // empty array.
            loadMsg(dds);
        }
    }

    // 加载个人信息
    private void loadMsg(ArrayList<String> dds) {
        new AsyncTask<ArrayList<String>, Object, ArrayList<HashMap<String, String>>>() {
            private ArrayList<String> ds;

            @Override
            protected ArrayList<HashMap<String, String>> doInBackground(
                    ArrayList<String>... params) {
                ds = params[0];
                // The ids are kept in ds so that onPostExecute can remove those found locally and
                // send only the remainder to the server.
                return UserInfoDao.getUsers(GlobalVar.this_, ds.toArray(new String[0]));
            }

            @Override
            protected void onPostExecute(
                    ArrayList<HashMap<String, String>> result) {
                // Runs on the main thread; each local profile fills "head", "sex" and "name" in
                // every row with that sender and refreshes the list after each match.
                for (HashMap<String, String> row : result) {
                    if (row.get("p1") != null)
                        synchronized (data) {
                            for (HashMap<String, String> r : data) {
                                if (row.get("p1").equals(r.get("j"))) {
                                    // ds holds distinct ids, so removing the first occurrence
                                    // removes that id completely.
                                    ds.remove(row.get("p1"));
                                    String h = row.get("p33");
                                    if (h == null)
                                        h = "";
                                    r.put("head", h);
                                    r.put("sex", row.get("p4"));
                                    r.put("name", row.get("p2"));
                                    notifyDataSetChanged();
                                }
                            }
                        }
                }
                // 本地没有的用户分批从服务器获取，每批38个
                if (!ds.isEmpty()) {
                    // Splits the remaining ids into slices of at most 38. With 90 ids the slices
                    // are [0,38), [38,76) and [76,90); with exactly 38 there is one slice, because
                    // 38 >= 38 ends the loop.
                    boolean more = true;
                    int i = 0;
                    while (more) {
                        int index = i + 38;
                        if (i + 38 >= ds.size()) {
                            more = false;
                            index = ds.size();
                        }
                        // subList is a view of ds, but toArray copies the slice when each task is
                        // built, so later changes to ds do not alter the batch.
                        List<String> dds = ds.subList(i, index);
                        new GetUserInfoTask(GlobalVar.selfDd, GlobalVar.ssu,
                                dds.toArray(new String[0]), "12", GlobalVar.this_) {
                            @Override
                            public void onUsersInfoResult(
                                    ArrayList<HashMap<String, String>> result) {
                                // Server results are merged the same way as local ones, but ds is
                                // not updated here.
                                for (HashMap<String, String> row : result) {
                                    if (row.get("p1") != null)
                                        synchronized (data) {
                                            for (HashMap<String, String> r : data) {
                                                if (row.get("p1").equals(
                                                        r.get("j"))) {
                                                    String h = row.get("p33");
                                                    if (h == null)
                                                        h = "";
                                                    r.put("head", h);
                                                    r.put("sex", row.get("p4"));
                                                    r.put("name", row.get("p2"));
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }
                                }
                            }
                        }.exc();
                        i = i + 38;
                    }
                }

            }
        }.execute(dds);
    }

}
