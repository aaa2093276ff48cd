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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import wen.ddsjw.mhd.R;

/**
 * 单聊记录适配器，行的样子和群聊的 Adp_ChatMessage 相同。
 * 行的键: fsjs 1自己发的(其他为收到的), ss 1文本 2语音 3图片 4通知, p1 内容(存储的旧行为 nr),
 * p3 时间(旧行为 sj), q2 性别, q3 昵称, q4 头像, j 发送者, status 0发送中 1已发送 其他失败
 */
@SuppressLint("NewApi")
public class Adp_SingleChatMessage extends BaseAdapter {
	private Activity act;// 活动句柄
	private ArrayList<HashMap<String, String>> data;// 聊天数据集合
	private static final int RECIVE_TEXT = 0;// 接收文本
	private static final int SEND_TEXT = 1;// 发送文本
	private static final int RECIVE_AUDIO = 2;// 接收语音
	private static final int SEND_AUDIO = 3;// 发送语音
	private static final int RECIVE_PHOTO = 4;// 接收图片
	private static final int SEND_PHOTO = 5;// 发送图片
	private static final int RECIVE_SINGLE = 6;// 接收通知
	/** 0~2 播放动画帧, 4 不播放时的图标 */
	private int[] soundshe = new int[] { R.drawable.chathistory_receive_voice_spk_01, R.drawable.chathistory_receive_voice_spk_02,
			R.drawable.chathistory_receive_voice_spk_03, R.drawable.chathistory_receive_voice_spk_expired,
			R.drawable.chathistory_receive_voice_spk_grey };
	private int[] soundme = new int[] { R.drawable.chathistory_send_voice_spk_01, R.drawable.chathistory_send_voice_spk_02,
			R.drawable.chathistory_send_voice_spk_03, R.drawable.chathistory_send_voice_spk_expired,
			R.drawable.chathistory_send_voice_spk_green };
	private String code;
	private ColorStateList nanColor;// 昵称颜色
	private ColorStateList nvColor;

	public Adp_SingleChatMessage(Activity act, ArrayList<HashMap<String, String>> data, String code) {
		super();
		this.act = act;
		this.data = data;
		this.code = code;
		nanColor = act.getResources().getColorStateList(R.color.chat2);
		nvColor = act.getResources().getColorStateList(R.color.chat1);
	}

	@Override
	public int getCount() {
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
	 * 添加一条聊天记录
	 * 
	 * @return 这一行的位置
	 */
	public int addData(HashMap<String, String> row) {
		data.add(row);
		notifyDataSetChanged();
		return data.size() - 1;
	}

	/**
	 * 设置聊天记录
	 */
	public void setData(ArrayList<HashMap<String, String>> newData) {
		data = newData;
		notifyDataSetChanged();
	}

	/**
	 * 包号为 bh 的那一行的位置，没有时为 -1
	 */
	public int indexOfBh(String bh) {
		if (bh != null && data != null) {
			for (int i = data.size() - 1; i >= 0; i--) {
				if (bh.equals(data.get(i).get("bh"))) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 内容: 实时的行在 p1，旧的存储行在 nr */
	private static String getNr(Map<String, String> row) {
		String nr = row.get("p1");
		return nr != null ? nr : row.get("nr");
	}

	/** 时间: 实时的行在 p3，旧的存储行在 sj */
	private static String getSj(Map<String, String> row) {
		String sj = row.get("p3");
		return sj != null ? sj : row.get("sj");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap<String, String> row = data.get(position);// 聊天数据对象
		boolean self = "1".equals(row.get("fsjs"));// 发送者身份，1自己发送
		int tf = getType(self, row.get("ss"));
		View itemView = getView(tf);
		String sex = row.get("q2");
		// 设置时间
		TextView sjTv = (TextView) ViewHolder.get(itemView, R.id.msg_sj);
		sjTv.setText(getSj(row));
		// 设置昵称
		TextView nickTv = (TextView) ViewHolder.get(itemView, R.id.msg_nc);
		nickTv.setText(row.get("q3"));
		if (SpecificStringUtil.isMan(sex))
			nickTv.setTextColor(nanColor);
		else
			nickTv.setTextColor(nvColor);
		// 设置头像
		ImageView txIv = (ImageView) ViewHolder.get(itemView, R.id.chater_tx);
		String head = row.get("head");
		if (head == null) {
			head = row.get("q4");
		}
		if (self) {// 自己的头像
			if (GlobalVar.tempHead != null)
				head = GlobalVar.tempHead;
			else {
				if (GlobalVar.selfinfoHash != null)
					head = GlobalVar.selfinfoHash.get("p33");
				if (head == null)
					head = "";
			}
			MyImageLoaderHelper.loadTx_self(act, head, sex, 2, txIv);
		} else {// 对方的头像，没有时按性别显示默认头像
			if (head == null || head.length() == 0) {
				if (SpecificStringUtil.isMan(sex))
					MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), txIv, R.drawable.mr_head);
				else
					MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), txIv, R.drawable.mr_headnv);
			} else
				MyImageLoaderHelper.loadTx(act, head, sex, 2, txIv);
		}
		txIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_tx(row);
			}
		});
		doContext(row, tf, itemView);
		if (self) {
			// 设置发送状态
			String statue = row.get("status");
			if ("0".equals(statue)) {
				statue = act.getString(R.string.adp_chatmessage_sending);
				long lt = TimeUtil.getTime(getSj(row));
				// 发送中超过60秒还没有回复的算作失败
				if (Math.abs(System.currentTimeMillis() - lt) > 60000L) {
					row.put("status", "-1");
					statue = act.getString(R.string.adp_chatmessage_send_fail);
				}
			} else if ("1".equals(statue)) {
				statue = act.getString(R.string.adp_chatmessage_send_success);
			} else
				statue = act.getString(R.string.adp_chatmessage_send_fail);
			((TextView) ViewHolder.get(itemView, R.id.tv_send_status)).setText(statue);
		}
		return itemView;
	}

	/**
	 * 设置内容
	 */
	private void doContext(final HashMap<String, String> row, int tf, View view) {
		String nr = getNr(row);
		if (nr == null) {
			nr = "";
		}
		switch (tf) {
		case RECIVE_TEXT:// 接收文本
			TextView v = (TextView) ViewHolder.get(view, R.id.tv_message);
			String snr = SpecificStringUtil.checkPhone(nr);
			SpecificStringUtil.setFaceText(v, snr);
			clickReciveText(v, snr);
			break;
		case SEND_TEXT:// 发送文本
			v = (TextView) ViewHolder.get(view, R.id.tv_message);
			SpecificStringUtil.setFaceText(v, nr);
			clickSendText(v, nr);
			break;
		case RECIVE_AUDIO:// 接收音频
			ImageView iv = (ImageView) ViewHolder.get(view, R.id.tv_message);
			MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundshe[4]);
			setClickSound(iv, nr, 1);
			break;
		case SEND_AUDIO:// 发送音频
			iv = (ImageView) ViewHolder.get(view, R.id.tv_message);
			MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundme[4]);
			setClickSound(iv, nr, 0);
			break;
		case RECIVE_PHOTO:// 接收图片
		case SEND_PHOTO:// 发送图片
			doPhoto(view, nr);
			break;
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
		iv.setImageBitmap(null);
		RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) iv.getLayoutParams());
		lp.width = 200;
		lp.height = 200;
		MyImageLoaderHelper.loadImage_self(ImageLoader.getInstance(), MyImageLoaderHelper.defOption, iv, nr);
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
	 * 行的类型: 未知类型自己的按发送文本，收到的按接收文本
	 */
	private int getType(boolean self, String type) {
		if (self) {
			if ("2".equals(type)) {
				return SEND_AUDIO;
			} else if ("3".equals(type)) {
				return SEND_PHOTO;
			}
			return SEND_TEXT;
		} else {
			if ("2".equals(type)) {
				return RECIVE_AUDIO;
			} else if ("3".equals(type)) {
				return RECIVE_PHOTO;
			} else if ("4".equals(type)) {
				return RECIVE_SINGLE;
			}
			return RECIVE_TEXT;
		}
	}

	private View getView(int type) {
		LayoutInflater inflater = LayoutInflater.from(act);
		switch (type) {
		case SEND_TEXT:
			return inflater.inflate(R.layout.adp_send_text, null);
		case RECIVE_AUDIO:
			return inflater.inflate(R.layout.adp_recive_audio, null);
		case SEND_AUDIO:
			return inflater.inflate(R.layout.adp_send_audio, null);
		case RECIVE_PHOTO:
			return inflater.inflate(R.layout.adp_recive_photo, null);
		case SEND_PHOTO:
			return inflater.inflate(R.layout.adp_send_photo, null);
		case RECIVE_SINGLE:
			return inflater.inflate(R.layout.adp_recive_qd, null);
		default:
			return inflater.inflate(R.layout.adp_recive_text, null);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// 行本身不响应点击，头像、内容各自有点击
		return false;
	}

	/**
	 * 点击头像: 自己的打开个人主页，别人的打开对方主页
	 */
	public void click_tx(final HashMap<String, String> row) {
		Intent i;
		String m_dd = row.get("j");
		if (GlobalVar.selfDd != null && GlobalVar.selfDd.equals(m_dd))
			i = new Intent(act, Personalhomepage.class);
		else
			i = new Intent(act, PersonalHomePage_OtherActivity.class);
		i.putExtra("dd", m_dd);
		i.putExtra("code", code);
		i.putExtra("protocol", row);
		i.putExtra("showEdite", false);
		act.startActivity(i);
	}

	private Handler hand;

	/**
	 * 点击发送的文本: 重发(what 1)或复制(what 2)
	 */
	private void clickSendText(TextView v, final String nr) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hand = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 1) {
							if (act instanceof ChatActivity_for_Single)
								((ChatActivity_for_Single) act).sendText(nr);
						} else if (msg.what == 2) {
							ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(nr);
						}
					}
				};
				Message_clickDialog.show(act, hand, 1, nr, true);
			}
		});
	}

	/**
	 * 点击收到的文本: 只能复制(what 2)
	 */
	private void clickReciveText(TextView v, final String nr) {
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v2) {
				hand = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 2) {
							ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
							cmb.setText(nr);
						}
					}
				};
				Message_clickDialog.show(act, hand, 0, nr, true);
			}
		});
	}

	private Timer timer;// 定时器
	private int soundFrame = 0;// 当前帧
	private Handler handler;

	// 声音点击: 文件就绪后播放，再点同一条停止
	private void setClickSound(final ImageView iv, final String nr, final int type) {
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundFrame = 0;
				final String fn = nr.substring(nr.lastIndexOf("/") + 1);
				// 先让上一条语音停止动画
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
				handler = new Handler() {
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// 5 停止, 6 播放失败, 其他为动画帧 0~2
						if (msg.what == 5 || msg.what == 6) {
							if (timer != null)
								timer.cancel();
							if (type == 1)
								MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundshe[4]);
							else
								MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundme[4]);
						} else {
							if (type == 1)
								MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundshe[msg.what]);
							else
								MyImageLoaderHelper.loadImage_res(ImageLoader.getInstance(), iv, soundme[msg.what]);
						}
					}
				};
				AudioLoadHandle.loadAudio("hyd/audiocache", nr, fn, hd, iv.getContext());
			}
		});
	}

	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				String fn = msg.getData().getString("fileName");
				if (AudioUtil.isPlaied()) {
					AudioUtil.stopPlay();
				}
				String Pash = AudioUtil.getPlayPath();
				// 再次点击同一条语音时停止播放
				if (Pash != null && Pash.endsWith(fn)) {
					AudioUtil.setPath("");
					handler.sendEmptyMessage(5);
				} else {
					try {
						timer = new Timer();
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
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
						f.deleteOnExit();
						Toast.makeText(act, "播放文件失败，请重试", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(6);
					}
				}
			}
		}
	};
}
