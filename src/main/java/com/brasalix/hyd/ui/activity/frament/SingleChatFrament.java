/*
 * Shows the single-chat conversation list, which an adapter draws from the shared
 * SingleChat_CacheData singleton, under a header with online status, ds status, total likes and a
 * badge of new likes. All receivers are registered on the GlobalVar.this_ context. The view-bound
 * ones (status, ds, list refresh) are registered in onCreateView and removed in onDestroyView. The
 * like-count ones are registered in onCreate and removed in onDestroy. A tap opens a chat and
 * clears that row's unread count, and a long press confirms deletion through a Handler callback.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.common.SingleChat_CacheData;
import com.brasalix.hyd.dao.CacheLikeDAO;
import com.brasalix.hyd.dao.Setting;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;
import com.brasalix.hyd.ui.activity.XiehouActivity;
import com.brasalix.hyd.ui.adapter.Adp_singelChat_list;
import com.brasalix.hyd.ui.dialog.Attention_Dialog;
import com.brasalix.hyd.ui.dialog.ClearUnreadNumDialog;
import com.brasalix.hyd.ui.dialog.FlashDialog;
import com.brasalix.hyd.ui.dialog.SingleChat_Ds_Dialog;
import com.brasalix.hyd.ui.dialog.SingleChat_OnlineDialog;

import java.util.HashMap;
import java.util.Map;

import wen.ddsjw.mhd.R;

/**
 * 单聊fragment
 *
 */
public class SingleChatFrament extends Fragment {
	/**
	 * Rebuilt on each long press and passed to the confirm dialog; a message with what == 1
	 * deletes that press's row.
	 */
	private Handler handler;

	private FlashDialog fdlg=null;

	private ListView nkj_list;

	private ImageView status;
	private ImageView ds;
	private Adp_singelChat_list adp;

	private View contextView;

	private TextView love_growth;
	private View like_all;
	private ImageView love_growth_img;
	private TextView love_me;
	/**
	 * New-like count: loaded from CacheLikeDAO in onResume and raised by one per
	 * "brasalix.love.add" broadcast; zero hides the badge.
	 */
	private int newNum;
	/** 界面的广播(onDestroyView 注销)和 onCreate 的广播(onDestroy 注销) */
	private BroadcastReceiver statusReceiver, dsReceiver, bdgb, loveReceiver, likeReceiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must come first, because findViewById in initUi reads contextView.
		contextView=inflater.inflate(R.layout.act_singel_chat, null);

		// These receivers update header views, so they live only as long as the view and are
		// removed in onDestroyView.
		GlobalVar.this_.registerReceiver(statusReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				setOnlineStatus();
			}
		}, new IntentFilter("onlinestatus_change"));

		GlobalVar.this_.registerReceiver(dsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				setDs();
			}
		}, new IntentFilter("ds_change"));

		// Created before initUi, which attaches it to the list.
		adp=new Adp_singelChat_list(this.getActivity());
		initUi();
		reciveBroadcast();
		return contextView;
	}

	/**
	 * 定义一个监听类，用来接受广播
	 */
	private BroadcastReceiver chatMessageChange= new BroadcastReceiver(){
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Single_chat_Operation.loadSingleChatCache(GlobalVar.selfDd, arg0);
			adp.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than in onCreateView, so it outlives view recreation until
		// onDestroy.
		GlobalVar.this_.registerReceiver(loveReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				newNum++;
				showGroth();
			}
		}, new IntentFilter("brasalix.love.add"));

		GlobalVar.this_.registerReceiver(likeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// The toast needs the "dd" extra, but the like total is redrawn either way.
				if(arg1.getStringExtra("dd")!=null){

					Toast.makeText(GlobalVar.this_, "DD号为: "+arg1.getStringExtra("dd")+" 的聊友取消了对您的喜欢！", Toast.LENGTH_LONG).show();
				}
				showMynum();
			}
		}, new IntentFilter("brasalix.like.change"));
	}

	@Override
	public void onResume() {
		super.onResume();
		showMynum();
		// showMynum reads Setting right away; the DAO count is read off the UI thread, and
		// onPostExecute redraws the badge back on the UI thread.
		new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				newNum=CacheLikeDAO.getByDD(GlobalVar.selfDd);
				return null;
			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				showGroth();
			}
			}.execute((""));
	}

	private void showMynum(){
		// Falls back to 0 when no "like_num" is stored for this user.
		int ss=Setting.getIntBydd(GlobalVar.selfDd, GlobalVar.this_, "like_num",0);
		love_me.setText(ss+"");
	}
	private void showGroth(){
		// E.g. newNum 3 shows "3"; at 0 both views go INVISIBLE, so the header keeps its layout
		// space.
		if(newNum==0){
			love_growth_img.setVisibility(View.INVISIBLE);
			love_growth.setVisibility(View.INVISIBLE);
		}else{
			love_growth_img.setVisibility(View.VISIBLE);
			love_growth.setVisibility(View.VISIBLE);
			love_growth.setText(newNum+"");
		}
	}
	/**
	 * 设置ds图片
	 */
	public void setDs(){
		if(ds!=null){
			// The string literal is the receiver of equals, so a null ds_statue ends in the red
			// branch like any unmatched value.
			if("0".equals(GlobalVar.ds_statue)){
				ds.setBackgroundResource(R.drawable.hi_green);
			}else if("1".equals(GlobalVar.ds_statue)){
				ds.setBackgroundResource(R.drawable.hi_yellow);
			}else{
				ds.setBackgroundResource(R.drawable.hi_red);
			}
		}
	}
	/**
	 * 设置子在线状态
	 */
	public void setOnlineStatus(){
		if(status!=null){
			if(GlobalVar.online_statue.equals("13")){ // 13：隐身
				status.setBackgroundResource(R.drawable.ys);
			}else{
				status.setBackgroundResource(R.drawable.zx);
			}
		}
	}
	private void initUi() {
		love_growth=(TextView)findViewById(R.id.love_growth);
		like_all=findViewById(R.id.like_all);
		love_growth_img=(ImageView)findViewById(R.id.love_growth_img);
		love_me=(TextView)findViewById(R.id.love_me);
		status=(ImageView)findViewById(R.id.iv_dl_online);
		ds=(ImageView)findViewById(R.id.iv_dl_ds);
		status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_Status(v);
			}
		});
		ds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_Ds(ds);
			}
		});
		like_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The total is read at click time; the "本次增加" line is added only when newNum > 0.
				int ss=Setting.getIntBydd(GlobalVar.selfDd, GlobalVar.this_, "like_num",0);
				String str="";
				if(newNum>0){
					str+="\n本次增加"+newNum+"个";
				}
				FlashDialog.showFlashDialog(getActivity(), "喜欢你的人有"+ss+"个"+str, 2200);

			}
		});
		setDs();
		setOnlineStatus();
		nkj_list=(ListView)findViewById(R.id.nkj_list);

		nkj_list.setAdapter(adp);

		setDs();
		setOnlineStatus();

		nkj_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i=new Intent(GlobalVar.this_,ChatActivity_for_Single.class);
				// The list id is used as an index into the singleton's data, so it is
				// range-checked first.
				if(SingleChat_CacheData.getInstance().data.size()>id){

					Map<String, String> data=SingleChat_CacheData.getInstance().data.get((int)id);
					// The key is "self:peer", and type "2" rows use the fixed peer "yh_ddp"; e.g.
					// self "100" and peer "200" give "100:200".
					String dd=GlobalVar.selfDd+":"+("2".equals(data.get("type"))?"yh_ddp":Single_chat_Operation.getPeer(data));
					// Rows whose ss is "6" or "4" ignore taps.
					if("6".equals(data.get("ss"))||"4".equals(data.get("ss"))){
						return;
					}
					if(dd!=null){
						if(dd.equals(GlobalVar.selfDd+":yh_ddp")){ // 如果是协后
							Intent it=new Intent(GlobalVar.this_,XiehouActivity.class);
							startActivity(it);

						}else{
							// Exactly two parts are needed; an id containing ':' gives more, and
							// the tap does nothing.
							String[] m_j=dd.split(":");
							if(m_j.length==2){
								i.putExtra("dd", m_j[1]);
								// Renames the cache fields q3, q1, q2, q4 to p2, p3, p4, p33 for
								// the chat screen.
								HashMap<String, String> userInfo=new HashMap<String, String>();
								userInfo.put("p1", m_j[1]);
								userInfo.put("p2", data.get("q3"));
								userInfo.put("p3", data.get("q1"));
								userInfo.put("p4", data.get("q2"));
								userInfo.put("p33", data.get("q4"));
								i.putExtra("userinfo", userInfo);
								i.putExtra("f", data.get("f"));
								i.putExtra("code", data.get("q6"));
								i.putExtra("q8", data.get("q8"));
								startActivity(i);
								//清除 未读数量
								String msg_num=data.get("unread_num");
								// Clears the count only when it is non-zero: the stored count is
								// set through the full key, the row stays with "0", and countNum
								// recomputes the totals.
								if(msg_num!=null && !msg_num.equals("0")){
									Single_chat_Operation.setCache_num(dd, 1, 0, GlobalVar.this_);
									//将该条的记录设置为0 而不是删除
									data.put("unread_num", "0");
									SingleChat_CacheData.getInstance().countNum(GlobalVar.this_);
								}

							}
						}

					}
				}

			}
		});
		nkj_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, final long ids) {
				// Stays false when the index is out of range or the key does not split in two, so
				// the press is reported as not consumed.
				boolean handled=false;
				if(SingleChat_CacheData.getInstance().data.size()>ids){

					final Map<String, String> data =SingleChat_CacheData.getInstance().data.get((int)ids);
					// Builds the same "self:peer" key as the tap handler.
					String[] m_j=(GlobalVar.selfDd+":"+("2".equals(data.get("type"))?"yh_ddp":Single_chat_Operation.getPeer(data))).split(":");
					if(m_j.length==2){
						final String otherdd=m_j[1];
						final String type=data.get("ss");
						// Captures this row's otherdd, type and data map, so confirming deletes
						// that row from storage and from the cached list.
						handler=new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								if(msg.what==1){

									Single_chat_Operation.deleteBydd1(GlobalVar.selfDd,otherdd, GlobalVar.this_,type);
									SingleChat_CacheData.getInstance().removeRow(GlobalVar.this_,data);
								}
							}
						};
						// Type "4" rows show the fn_addfriend prompt, others isclear_message; both
						// delete on confirm.
						if("4".equals(type)){
							Attention_Dialog.showAttention_Dialog(getActivity(),
									handler, getString(R.string.fn_addfriend), 1);
						}else{
							Attention_Dialog.showAttention_Dialog(getActivity(),
									handler, getString(R.string.isclear_message), 1);
						}
						handled=true;
					}
				}
				return handled;
			}
		});
		findViewById(R.id.ll_xpc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is placed 80 px right of the tapped view's left edge, at its bottom,
				// and gets the inner xpc view plus two drawables to swap.
				ClearUnreadNumDialog.show(getActivity(), 1, v.getLeft()+80, v.getBottom(), v.findViewById(R.id.xpc),R.drawable.xpc2,R.drawable.xpc1);
			}
		});
		findViewById(R.id.xpc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same popup, but the tapped view itself is passed as the view whose image is
				// swapped.
				ClearUnreadNumDialog.show(getActivity(), 1, v.getLeft()+80, v.getBottom(), v,R.drawable.xpc2,R.drawable.xpc1);
			}
		});
	}

	/**
	 * Looks up views only inside this fragment's inflated layout.
	 */
	private View findViewById(int id) {
		return contextView.findViewById(id);
	}
	/**
	 * 收到单聊广播后刷新列表
	 */
	private void reciveBroadcast(){
		//定义接收广播对象
		bdgb = new BroadcastReceiver() {

		   @Override
		   public void onReceive(Context context, Intent intent) {
			   // Only redraws the list; the cached data is not reloaded here.
			   adp.notifyDataSetChanged();
		   }
		};
		GlobalVar.this_.registerReceiver(bdgb, new IntentFilter("brasalixSingelChat")); //ui广播
	}


	/**
	 * 点击高拉菜单 在线状态
	 *
	 * @param v
	 */
	public void click_Status(View v) {
		// Places the status popup 20 px right of and 10 px below the tapped view.
		SingleChat_OnlineDialog.show(getActivity(), status,
				v.getLeft() + 20, v.getBottom() + 10);
	}

	/**
	 * 点击高拉菜单 抖索状态
	 * @param v
	 */
	public void click_Ds(View v) {
		// Same placement for the ds popup.
		SingleChat_Ds_Dialog.show(getActivity(), ds,
				v.getLeft() + 20, v.getBottom() + 10);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Matches the view-scoped registrations in onCreateView and onCreateView's
		// reciveBroadcast.
		GlobalVar.this_.unregisterReceiver(statusReceiver);
		GlobalVar.this_.unregisterReceiver(dsReceiver);
		GlobalVar.this_.unregisterReceiver(bdgb);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the fragment-scoped registrations in onCreate.
		GlobalVar.this_.unregisterReceiver(loveReceiver);
		GlobalVar.this_.unregisterReceiver(likeReceiver);
	}

}
