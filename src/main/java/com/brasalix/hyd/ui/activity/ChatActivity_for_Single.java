/*
 * Runs a one-to-one chat screen: it reads the peer id, the code and the peer's profile map from
 * the starting intent, loads the peer's profile from the local database or over the network, and
 * shows the conversation through Adp_SingleChatMessage. Outgoing text, photo and voice messages
 * are added to the adapter as rows with "status" "0", sent through HandlerForSingleChat or the
 * packing and task classes, and later marked "1" or "-1" from the send result. Incoming messages
 * arrive through a local broadcast and are appended only when they come from the current peer. The
 * fields userInfo, isLoaded, chatFrom and adp are shared by all of these paths, and onCreate must
 * wire the adapter, handler and receivers before any of them run.
 */
package com.brasalix.hyd.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Manage_msglydl;
import com.brasalix.hyd.dao.UserInfoDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.packdata.Kk3_Pack;
import com.brasalix.hyd.packdata.PackageData;
import com.brasalix.hyd.task.GetUserInfoTask;
import com.brasalix.hyd.task.SingleChatTastk;
import com.brasalix.hyd.task.request.SendSingleMessage;
import com.brasalix.hyd.ui.activity.frament.InputFrament;
import com.brasalix.hyd.ui.activity.handler.HandlerForSingleChat;
import com.brasalix.hyd.ui.adapter.Adp_SingleChatMessage;
import com.brasalix.hyd.util.AudioUtil;
import com.brasalix.hyd.util.ImageCompress;
import com.brasalix.hyd.util.MyImageLoaderHelper;
import com.brasalix.util.FileUtils;
import com.brasalix.util.TimeUtil;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

public class ChatActivity_for_Single extends FragmentActivity implements View.OnClickListener{
	private InputFrament input;
	private Adp_SingleChatMessage adp;
	private ListView chatlist;
	/**
	 * Required: when the intent carries no "code" the activity finishes at once; otherwise it is
	 * passed to the adapter and sent as q6 with every message.
	 */
	private String code;
	/**
	 * Stays null until the first send, which then fixes it to "12" for the rest of the activity's
	 * life.
	 */
	private String chatFrom;
	/**
	 * 会话用户DD
	 */
	private String peerDd;
	private BroadcastReceiver messageReceiver;
	/**
	 * True only when onCreate got a non-null code, so onPause and onDestroy skip their chat
	 * cleanup after an early finish.
	 */
	private boolean isopen;
	private String relationState;
	private HandlerForSingleChat chatHandler;
	/**
	 * Set once the peer profile is found in the database or returned by the server; until then
	 * text sending, photo picking and recording are refused with a toast.
	 */
	private boolean isLoaded;
	InputMethodManager inputMethodManager;
	private TextView shop_txt1;
	private TextView shop_txt2;
	/**
	 * Peer profile keyed "p1", "p2", "p30", "p31" and so on; "p2" is shown as the title and "p1"
	 * is sent as "m" with each message.
	 */
	private Map<String,String> userInfo;
	
	/**
	 * Merges a changed profile into userInfo; registered on the activity context in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is built from the peer id, for example "100change" for peer "100", so
			// updates for other users never reach this map.
			if((peerDd+"change").equals(action)){
				@SuppressWarnings("unchecked")
				HashMap<String,String> map = (HashMap<String, String>) intent.getSerializableExtra("data");
				// A missing "data" extra or a profile not yet set is ignored rather than creating
				// a new map.
				if(map!=null&&userInfo!=null){
					userInfo.putAll(map);	
				}
			}
		}
	};
	
	/**
	 * Looks the peer up in UserInfoDao on a background thread; only when that returns null does it
	 * fall back to GetUserInfoTask, and either success sets isLoaded.
	 */
	private void loadUser(){
		new AsyncTask<Object,Object,HashMap<String, String>>(){

			@Override
			protected HashMap<String, String> doInBackground(Object... arg0) {
				return (HashMap<String, String>) UserInfoDao.findUserInfoByDd(GlobalVar.hiydapp, peerDd);
			}
			
			protected void onPostExecute(HashMap<String, String> result) {
				if(result!=null){
					isLoaded = true;
					userInfo = result;
				}
				else{
					GetUserInfoTask task = new GetUserInfoTask(GlobalVar.selfDd,GlobalVar.ssu,new String[]{peerDd},"12",GlobalVar.hiydapp){

						@Override
						public void onUsersInfoResult(
								ArrayList<HashMap<String, String>> users) {
							if(users!=null){
								// A result list of exactly two entries counts as found, with the
								// peer's data at index 1; any other size, or null, shows a toast
								// and closes the screen.
								if(users.size()==2){
									isLoaded = true;
									userInfo = users.get(1);
								}
								else
								{
									Toast.makeText(ChatActivity_for_Single.this.getApplicationContext(), "查无此人", Toast.LENGTH_SHORT).show();
									ChatActivity_for_Single.this.finish();
								}
								
							}
							else
							{
								Toast.makeText(ChatActivity_for_Single.this.getApplicationContext(), "查无此人", Toast.LENGTH_SHORT).show();
								ChatActivity_for_Single.this.finish();
							}
							
						}
						
					};
					task.exc();
				}
			};
			
		}.execute("");
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("f", chatFrom);
		outState.putString("dd", peerDd);
		outState.putString("code", code);
		// Copies userInfo into a new HashMap so the bundle always gets a Serializable map whatever
		// type userInfo holds.
		outState.putSerializable("userInfo",new HashMap<String, String>(userInfo));
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so these values replace those read from the intent without redoing
		// the setup in onCreate.
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			chatFrom = savedInstanceState.getString("f");
			peerDd = savedInstanceState.getString("dd");
			code = savedInstanceState.getString("code");
			userInfo = (Map<String, String>) savedInstanceState.getSerializable("userInfo");
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.addAct(this);
		setContentView(R.layout.act_specific_single_chat);
		chatHandler = new HandlerForSingleChat(this);
		chatlist = (ListView) findViewById(R.id.chatlist);
		chatlist.setDividerHeight(0);
		shop_txt1= (TextView) findViewById(R.id.shop_txt1);
		shop_txt2= (TextView) findViewById(R.id.shop_txt2);
		Intent localIntent = getIntent();
		peerDd = localIntent.getStringExtra("dd");
		chatlist.refreshDrawableState();
		code = localIntent.getStringExtra("code");
		relationState = localIntent.getStringExtra("q8");
		adp = new Adp_SingleChatMessage(this, new ArrayList<HashMap<String, String>>(), code);
		chatlist.setAdapter(adp);
		// Returning false lets the list keep scrolling; the listener only hides the keyboard when
		// a press lands outside the focused text field.
		chatlist.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					View focused = getCurrentFocus();
	                if (isHideInput(focused, event)){
	                	HideSoftInput(focused.getWindowToken());
	                } 
				}
				return false;
			}
		});
		// With no code the screen closes before receivers are registered or isopen is set.
		if (this.code == null) {
			finish();
		} else {
			this.isopen = true;
			chatFrom = localIntent.getStringExtra("f");
			userInfo = (Map<String,String>) localIntent.getSerializableExtra("userinfo");
			// The intent's profile is used for the title straight away; loadUser still runs
			// because isLoaded is set only there.
			if(userInfo==null){
				finish();
			}
			else{
				loadUser();
				// The title comes from "p2", trimmed, with null shown as an empty string.
				String nc = userInfo.get("p2");
				if(nc!=null&&nc.length()>0){
					nc = nc.trim();
				}
				if(nc==null){
					nc = "";
				}
				shop_txt1.setText(nc);
				// GlobalVar.online_statue equal to "14" selects the newkj_zx background, any other
				// value selects ys.
				if(GlobalVar.online_statue.equals("14")){
					shop_txt2.setBackgroundResource(R.drawable.newkj_zx);
				}else{
					shop_txt2.setBackgroundResource(R.drawable.ys);
				}	
				chatHandler.loadMessage(this.peerDd);
				findUi();
				receiveMessage();		
				// Uses the activity's own registerReceiver, unlike the message receiver, which
				// goes through LocalBroadcastManager.
				this.registerReceiver(userInfoReceiver, new android.content.IntentFilter(peerDd+"change"));
				HiydApplication.singlechatpartVar.set_chat_single(this);
			}		
		}
	}

	/**
	 * 是否应该隐藏输入法
	 * 
	 * @param v
	 *            焦点View
	 * @param event
	 *            触屏Event
	 * @return 焦点是输入框且触点在其之外时返回true
	 */
	private boolean isHideInput(View v, MotionEvent event) {
		// Compares the press position with the field's rectangle taken from getLocationInWindow;
		// the inequalities are strict, so a press exactly on the border counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}
	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void HideSoftInput(IBinder token) {
		// A null token means there is no focused window, and nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
				InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, including the early finishes in onCreate and in loadUser, plays the
		// slide-out-right animation.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
	/**
	 * Replaces the whole adapter list; calls made before onCreate created adp are dropped.
	 */
	public void setData(ArrayList<HashMap<String, String>> data){
		if(this.adp!=null){
			adp.setData(data);
			adp.notifyDataSetChanged();
		}
	}
	/**
	 * Must run after setContentView, because the input fragment and the voice view come from that
	 * layout.
	 */
	private void findUi(){
		findViewById(R.id.set_return).setOnClickListener(this);
		input = (InputFrament) getSupportFragmentManager().findFragmentById(R.id.input);
		input.setVoiceView((ImageView) this.findViewById(R.id.voiceView));
		input.setMyInputLisenter(new InputFrament.MyInputLisenter() {
			
			@Override
			public void onSend(CharSequence text) {
				if(!isLoaded){
					Toast.makeText(getApplicationContext(), "正在加载对方资料。。。", Toast.LENGTH_SHORT).show();
				}
				else{
					chatHandler.sendText(text, peerDd, userInfo);
				}
			}
			
			@Override
			public void onPhotoReady(String filePath) {
				// Photo and audio sends are not checked against isLoaded here; that check is made
				// earlier in onClickPhoto and clickRecord.
				chatHandler.sendPhoto(filePath, peerDd, userInfo);
			}
			
			@Override
			public boolean onClickPhoto() {
				boolean flag = true;
				if(!isLoaded){
					Toast.makeText(getApplicationContext(), "正在加载对方资料。。。", Toast.LENGTH_SHORT).show();
					flag = false;
				}
				else{
					// Only "1" passes, which getQ8 returns when both "p30" and "p31" are set and
					// not "0".
					flag = "1".equals(getQ8());
					if(!flag){
						Toast.makeText(getApplicationContext(), "对不起，你们未建立相互喜欢的关系，不能使用该功能。", Toast.LENGTH_SHORT).show();
					}
				}
				return flag;
			}
			
			@Override
			public boolean onClickMore() {
				return true;
			}
			
			@Override
			public boolean clickRecord() {
				boolean flag = true;
				if(!isLoaded){
					Toast.makeText(getApplicationContext(), "正在加载对方资料。。。", Toast.LENGTH_SHORT).show();
					flag = false;
				}
				else{
					flag = "1".equals(getQ8());
					if(!flag){
						Toast.makeText(getApplicationContext(), "对不起，你们未建立相互喜欢的关系，不能使用该功能。", Toast.LENGTH_SHORT).show();
					}
				}
				return flag;
			}

			@Override
			public void onAudioReady(String path) {
				chatHandler.sendVoice(path, peerDd, userInfo);
			}

			@Override
			public void onAudioTooShort() {
				
			}
		});
	}

	/**
	 * Adds an outgoing voice row ("fsjs" "1", "ss" "2", "status" "0"), scrolls to it, packs the
	 * request with Kk3_Pack.pack_sendVoice and uploads the cached audio file with SingleChatTastk;
	 * the result updates that same row through onreslut.
	 */
	public void sendVoice(String path)
	{
		FileUtils fu = new FileUtils();
		String audioPath = fu.getFilePath("hyd/audiocache", path);
		String dd = GlobalVar.selfDd;
		String su = GlobalVar.ssu;
		String ps1 = userInfo.get("p1");
		String h = "0";
		// The millisecond timestamp is the packet number and the key under which the task is kept
		// in HandlerForSingleChat until its result comes back.
		final String bh = System.currentTimeMillis()+"";
		String q1 = GlobalVar.selfinfoHash.get("p3");
		String q2 = GlobalVar.selfinfoHash.get("p4");
		String q3 = GlobalVar.selfinfoHash.get("p2");
		String q4 = GlobalVar.selfinfoHash.get("p33");
		String q5 = GlobalVar.online_statue;
		String q6 = code;
		if(chatFrom==null){
			chatFrom = "12";
		}
		String q7 = chatFrom;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bn", bh);
		map.put("f", chatFrom);
		map.put("j", dd);
		map.put("m", ps1);
		map.put("fsjs", 1+"");
		map.put("p1", path);
		map.put("q1", q1);
		map.put("q2", q2);
		map.put("q3", q3);
		if(q4!=null){
			// The split is on a literal pipe; for "a|b|c" only "c" is kept, while a value with
			// fewer than three parts is sent whole.
			String[] part = q4.split("[|]");
			if(part.length>2){
				q4 = part[2];
			}
		}
		else{
			q4 = "";
		}
		map.put("p3", TimeUtil.getCurrentTime());
		map.put("q4", q4);
		map.put("ss", "2");
		map.put("status", "0");
		// addData returns the row's index, which onreslut later uses to set that row's status.
		final int n = adp.addData(map);
		selectLastOne();
		
		Parameter param = Kk3_Pack.pack_sendVoice(this, bh, dd, su, 
				ps1, chatFrom, path, h, q1, q2, q3, q4, q5, q6, q7, userInfo
				, "1");
		SingleChatTastk task = new SingleChatTastk(this, param, audioPath) {
			
			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {
				// The task is removed from the registry before the row is updated, so a finished
				// send is no longer tracked.
				HandlerForSingleChat.removeTask(bh);
				onreslut(result,n);
			}
		};
		HandlerForSingleChat.addTask(bh, task);
		task.exc();
	}
	

	
	/**
	 * sendText reads GlobalVar.selfinfoHash without a null check, so this guard shows a toast
	 * instead when the user's own profile is missing.
	 */
	public void send(CharSequence text) {
		String value = text.toString();
		if (GlobalVar.selfinfoHash == null)
			Toast.makeText(this, "未获得您的个人信息", Toast.LENGTH_SHORT).show();
		else
			sendText(value);
	}

	public void reSetText(CharSequence text)
	{
		input.setEtText(text);
	}
	
	
	/**
	 * Treats "0" as unset for "p30" and "p31" and maps the pair to a code: both set gives "1",
	 * only "p30" gives "2", only "p31" gives "3", neither or no profile gives null.
	 */
	private String getQ8(){
		String q8 = null;
		if(userInfo!=null){
			String toshe = userInfo.get("p31");
			String tome = userInfo.get("p30");
			if("0".equals(tome))
				tome =null;
			if("0".equals(toshe))
				toshe =null;
			if(toshe!=null||tome!=null){
				if(toshe==null&&tome!=null){
					q8 = "2";
				}
				else if(toshe!=null&&tome==null){
					q8 = "3";
				}
				else{
					q8 = "1";
				}
			}
		}
		return q8;
	};
	
	
	
	private void receiveMessage() {
		this.messageReceiver = new BroadcastReceiver() {
			// Copies the broadcast message into a new row marked "fsjs" "2"; the sender's packet
			// number "bh" is stored under "bn", and the pipe-split q4 rule matches the outgoing
			// path.
			public void onReceive(Context context, Intent intent) {
				HashMap<String, String> p = (HashMap<String, String>) intent
						.getSerializableExtra("message");
				HashMap<String, String> messageForOneRow = new HashMap<String, String>();
				String from = p.get("j");
				// Messages from any other sender are left for other screens and do not touch this
				// list.
				if (from.equals(ChatActivity_for_Single.this.peerDd)) {
					messageForOneRow.put("bn",
							p.get("bh"));
					messageForOneRow.put("f",p.get("f"));
					messageForOneRow.put("j",
							p.get("j"));
					messageForOneRow.put("m",
							p.get("m"));
					messageForOneRow.put("fsjs", 2 + "");
					messageForOneRow.put("p1",
							p.get("p1"));
					messageForOneRow.put("q1",
							p.get("q1"));
					messageForOneRow.put("q2",
							p.get("q2"));
					messageForOneRow.put("q3", p.get("q3"));
					messageForOneRow.put("p3", p.get("p3"));
					String q4 = p.get("q4");
					if(q4!=null){
						String[] parts = q4.split("[|]");
						if(parts.length>2){
							q4 = parts[2];
						}
					}
					else{
						q4 = "";
					}
					messageForOneRow.put("q4", q4);
					messageForOneRow.put("ss",
							p.get("ss"));
					messageForOneRow.put("status", "0");
					adp.addData(messageForOneRow);

					selectLastOne();

					// The peer's unread count is reset to 0 because the message is already on
					// screen.
					HiydApplication.singlechatpartVar.S_setNum(peerDd, 0);

				}
			}
		};
		// 只收本应用(Back_kk3_operation)发的消息广播，别的应用发不进来
		LocalBroadcastManager.getInstance(this).registerReceiver(this.messageReceiver, new IntentFilter(
				"SINGLE_CHAT_MESSAGE"));
	}
	
	/**
	 * Empty text only resets the input field; otherwise it adds an outgoing row keyed "bh", packs
	 * a head and body with PackageData.packModelOne, sends it with SendSingleMessage and then
	 * calls Kk3_Pack with the same fields.
	 */
	public void sendText(String p1) {
		if (p1.length() == 0) {
			input.setEtText(p1);
		} else {
			String dd = GlobalVar.selfDd;
			String su = GlobalVar.ssu;
			String ps1 = this.userInfo.get("p1");
			String h = 0 + "";
			String bh = System.currentTimeMillis() + "";
			String q1 = GlobalVar.selfinfoHash.get("p3");
			String q2 = GlobalVar.selfinfoHash.get("p4");
			String q3 = GlobalVar.selfinfoHash.get("p2");
			String q4 = GlobalVar.selfinfoHash.get("p33");
			String q5 = GlobalVar.online_statue;
			String q6 = code;
			if(chatFrom==null){
				chatFrom = "12";
			}
			String q7 = chatFrom;
			
			final HashMap<String, String> messageForOneRow = new HashMap<String, String>();
			messageForOneRow.put("bh", bh);
			messageForOneRow.put("f", this.chatFrom);
			messageForOneRow.put("j", dd);
			messageForOneRow.put("m", ps1);
			messageForOneRow.put("fsjs", 1 + "");
			messageForOneRow.put("p1", p1);
			messageForOneRow.put("q1", q1);
			messageForOneRow.put("q2", q2);
			messageForOneRow.put("q3", q3);
			if(q4!=null){
				String[] part = q4.split("[|]");
				if(part.length>2){
					q4 = part[2];
				}
			}
			else{
				q4 = "";
			}
			messageForOneRow.put("p3", TimeUtil.getCurrentTime());
			messageForOneRow.put("q4", q4);
			messageForOneRow.put("ss", "1");
			messageForOneRow.put("status", "0");
			adp.addData(messageForOneRow);
			selectLastOne();
			String q8 = null;
			q8 = getQ8();
			boolean isQ8Exit = false;
			if(q8!=null){
				isQ8Exit = true;
			}
			
			// Head fields: "kk" "3", "ss" "1" for text and "h" "0", plus the sender, peer and
			// profile values gathered above; q8 may be null.
			HashMap<String, String> headMap = new HashMap<String, String>();

			headMap.put("kk", "3");
			headMap.put("f", chatFrom);
			headMap.put("ss", "1");
			headMap.put("h", "0");
			headMap.put("bh", bh);
			headMap.put("j", GlobalVar.selfDd);
			headMap.put("m", ps1);
			headMap.put("su", GlobalVar.ssu);
			headMap.put("q1", q1);
			headMap.put("q2", q2);
			headMap.put("q3", q3);
			headMap.put("q4", q4);
			headMap.put("q5", q5);
			headMap.put("q6", q6);
			headMap.put("q7", q7);
			headMap.put("q8", q8);
			headMap.put("bh", bh);
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("p1", p1);
			byte[] data = PackageData.packModelOne(headMap, null, bodyMap,
					null);
			SendSingleMessage task = new SendSingleMessage(data, this);
			task.execute();
			
			// pack_sendTextMsg is used when getQ8 produced a code and pack_sendDs when it gave
			// null.
			if(isQ8Exit){
				Kk3_Pack.pack_sendTextMsg(this, dd, su,
						ps1, chatFrom, h, bh, p1, q1, q2, q3, 
						q4, q5, q6, q7,userInfo, q8);
			}else{
				Kk3_Pack.pack_sendDs(this, dd, su, 
						ps1, chatFrom, h, bh, p1, q1, q2, q3, 
						q4, q5, q6, q7,userInfo);
			}
		}
	}
	
	/**
	 * A null or empty result marks row n "-1"; otherwise only a first entry whose "p1" is "1"
	 * marks it "1", and any other value marks it "-1".
	 */
	private  void onreslut(ArrayList<HashMap<String, String>> result,int n) {
		if (result == null || result.isEmpty()) {
			((Map<String,String>)adp.getItem(n)).put("status", "-1");
		} else {
			String state = result.get(0).get("p1");
			if ("1".equals(state)) {
				((Map<String,String>)adp.getItem(n)).put("status", "1");
			} else {
				((Map<String,String>)adp.getItem(n)).put("status", "-1");
			}
		}
		adp.notifyDataSetChanged();
	}

		/**
		 * The common count for this peer is cleared only when the chat opened fully; page timing
		 * and the shown-activity list are updated in any case.
		 */
		@Override
		protected void onPause() {
			super.onPause();
			if(isopen){
				Single_chat_Operation.setcommon_num(peerDd, 0);
			}
			MiStatInterface.recordPageEnd();
			BaseActivity.removeShowAct(this);
		}
		
		/**
		 * Posting to the front of the main looper's queue lets any thread call this; the peer
		 * check runs inside the posted task, so rows for other users are dropped.
		 */
		public void updateSingleChatUI(final HashMap<String,String> row){
			if(adp!=null){
				new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable(){
					
					public void run() {
						if(peerDd.equals(row.get("j"))){
							adp.addData(row);
							selectLastOne();
						}
					}
				});
			}
		}
		@Override
		protected void onResume() {
			super.onResume();
			BaseActivity.addShowAct(this);
			// The name keeps the leading dot, so "class a.b.ChatActivity_for_Single" is recorded
			// as ".ChatActivity_for_Single".
			String name = getClass().toString();
			name = name.substring(name.lastIndexOf("."),name.length());
			MiStatInterface.recordPageStart(this,name);
		}
			
		/**
		 * Selecting the position equal to the item count scrolls the list to its end after a new
		 * row is added.
		 */
		public void selectLastOne(){
			chatlist.setSelection(adp.getCount());
		}
		
		/**
		 * Compresses the picked image on a background thread into MyImageLoaderHelper.localDir as
		 * "<millis>.jpg", then on the main thread adds an outgoing row ("ss" "3") and uploads the
		 * compressed file; a null path does nothing.
		 */
		public void sendPhoto(final String path){
			if(path!=null){
				final String name = System.currentTimeMillis()+"";
				final String fn = name+".jpg";
				new AsyncTask<Object, Object, Object>() {
					protected Object doInBackground(Object... arg0) {

						ImageCompress imageCompress = new ImageCompress();
						ImageCompress.CompressOptions options = new ImageCompress.CompressOptions();
						options.uri = Uri.fromFile(new File(path));
						options.destFile = new File(MyImageLoaderHelper.localDir
								+ "/" + fn);
						imageCompress.compressFromUri(
								getApplicationContext(), options);
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						// Any exception while building or sending is only printed, so a row added
						// before the failure stays at "status" "0".
						try {
							String dd = GlobalVar.selfDd;
							String su = GlobalVar.ssu;
							String ps1 = userInfo.get("p1");

							String q1 = GlobalVar.selfinfoHash.get("p3");
							String q2 = GlobalVar.selfinfoHash.get("p4");
							String q3 = GlobalVar.selfinfoHash.get("p2");
							String q5 = GlobalVar.online_statue;
							String q6 = code;
							if(chatFrom==null){
								chatFrom = "12";
							}
							String q7  = chatFrom;
							
							final HashMap<String,String> newMap = new HashMap<String,String>();
							
							newMap.put("bn", name);
							newMap.put("f", chatFrom);
							newMap.put("j", dd);
							newMap.put("m", ps1);
							newMap.put("fsjs", 1+"");
							newMap.put("p1", fn);
							newMap.put("q1", q1);
							newMap.put("q2", q2);
							newMap.put("q3", q3);
							String q4 = GlobalVar.selfinfoHash.get("p33");
							if(q4!=null){
								String[] part = q4.split("[|]");
								if(part.length>2){
									q4 = part[2];
								}
							}
							else{
								q4 = "";
							}
							newMap.put("p3", TimeUtil.getCurrentTime());
							newMap.put("q4", q4);
							newMap.put("ss", "3");
							newMap.put("status", "0");
							// As in sendVoice, the row index n links the upload result to this
							// row.
							final int n = adp.addData(newMap);
							Parameter param = Kk3_Pack.pack_sendpic(
									GlobalVar.hiydapp, name, dd, su, ps1, chatFrom, fn, "0", q1, q2, q3, q4,
									q5, q6, q7, userInfo,"1");
							SingleChatTastk task = new SingleChatTastk(GlobalVar.hiydapp,param,MyImageLoaderHelper.localDir
									+ "/" + fn) {
								
								@Override
								public void onResult(
										ArrayList<HashMap<String, String>> result) {
									HandlerForSingleChat.removeTask(name);
									onreslut(result, n);
								}
							};
							HandlerForSingleChat.addTask(name,task);
							task.exc();
							selectLastOne();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute("");
			}
		}
		@Override
		protected void onDestroy() {
			// The message receiver and audio stop are handled only when isopen is true, because
			// after an early finish they were never set up.
			if (this.isopen) {
				try {
					if(AudioUtil.isPlaied()){
						AudioUtil.stopPlay();
					}
					LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
				} catch (Exception e) {
				}
			}
			// chatHandler is closed and nulled before super.onDestroy, so nothing may use it after
			// this point.
			chatHandler.close();
			chatHandler = null;
			super.onDestroy();
			BaseActivity.removeAct(this);
			// Unregistering can fail when onCreate finished early without registering, hence the
			// empty catch.
			try{
				this.unregisterReceiver(userInfoReceiver);
			}catch(Exception e){
				
			}
		}

		
		/**
		 * The status "p1" from a send reply is written to the stored message on the database pool
		 * and then shown on the matching list row.
		 */
		public void updateUIFromReturn(HashMap<String,String> hashMap) {
			String state = hashMap.get("p1");

			// The database update always runs, even when the row is not found in the adapter
			// below.
			HiydApplication.database_threadpool.execute(new Runnable() {
				
				@Override
				public void run() {
					Manage_msglydl manage = new Manage_msglydl();
					hashMap.put("status", hashMap.get("p1"));
					manage.updateonemessage(hashMap);
				}
			});
			
			
			// 回复按包号 bh 找到发出的那一行
			int n = adp.indexOfBh(hashMap.get("bh"));
			// A reply for a row that is not in the list, for example after the list was replaced,
			// changes only the database.
			if (n < 0) {
				return;
			}
			if ("1".equals(state)) {
				((Map<String, String>)adp.getItem(n)).put("status", "1");
			} else {
				((Map<String, String>)adp.getItem(n)).put("status", "-1");
			}
			
			adp.notifyDataSetChanged();
		}


		@Override
		public void onClick(View v) {
			// Only the return button is handled; it closes the screen with the slide animation.
			switch(v.getId()){
			case R.id.set_return:
				finish();
				break;
			}
		}
}
