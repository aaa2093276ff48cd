/*
 * Runs the group-chat data operations: unread counts, cached rows, message deletion, speaking
 * limits, the forbidden-group list and sending a greeting. Database and cache work is queued on
 * HiydApplication's operation_threadpool or database_threadpool, so each method returns before
 * that work runs. In-memory caches, where one is touched, are changed at once on the calling
 * thread. Results reach callers as a broadcast on the action string bh that the caller supplies.
 * sendHello builds a message map from the circle property source and the user's own info, and send
 * packs it, records it in Group_chat_CacheData and then either sends it or marks it.
 */
package com.brasalix.hyd.operation.dataOperation;

import Net.IO.MTBaseTask;

import android.content.Context;
import android.content.Intent;

import com.brasalix.hyd.common.GroupSingNum;
import com.brasalix.hyd.common.Group_chat_CacheData;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.GroupAddedDao;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.packdata.Kk4_pack;
import com.brasalix.hyd.packdata.Kk6_pack;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.SpecificStringUtil;
import com.brasalix.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Group_chat_Operation {
	
	/**
	 * 
	* 方法用途和描述: 将该群的未读消息数设置为0
	* @param h
	 */
	public static void cleanGroupCacheUnReadNum(final String h){
		// The database write is queued, but the cache is cleared at once below, so the in-memory
		// count reads zero before the row is written.
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				//更新数据库未读消息数为0
				Group_chat_cacheDao.undateUnReadNumOneGroup(GlobalVar.selfDd, h, 0);
			}
		});
		//更新缓存未读消息数为0
		HiydApplication.groupListDataSourcePartVar.cleanUnreadNumGroupCache(h);
	}

	/**
	 * 
	* 方法用途和描述: 将群聊缓存放入内存
	* @param dd
	 */
	public static void loadGroupChatCache(final String dd,final Context ct){
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				// The read runs on the operation pool, and the rows only reach the
				// Group_chat_CacheData singleton after it finishes, so the cache may still be
				// empty just after this method returns.
				ArrayList<HashMap<String,String>> rows = Group_chat_cacheDao.read_function(dd);
				Group_chat_CacheData.getInstance().addRows(rows,ct);
			}

		});
		
	}

	
	/**
	 * 
	* 方法用途和描述: 清空所有群聊的未读消息
	 */
	public static void cleanAllUnreadNumOfGroup() {
		// The two resets are queued as separate tasks, and nothing here orders them against each
		// other.
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				//初始化数据库未读消息表
				Group_chat_dataDao.deleteAllQd(GlobalVar.selfDd);
			}

		});
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				//初始化数据库群聊天消息表
				Group_chat_cacheDao.clearGroupsUnm(GlobalVar.selfDd);
			}

		});
	}
	

	// 群成员限制发言
	public static void setGroupLimit(final String dd, final String gno,
			final String receive,final Context ct) {
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				GroupAddedDao.setGroupLimit(dd,gno,receive,ct);
				}

		});
	}
	//群成员获取限制发言
	public static void getGroupLimit( final String dd, final String gno,final Context ct,final String bh){
	
		// The limit value is returned as the extra "ql" in a broadcast with action bh, so the
		// caller must register a receiver for bh before calling.
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				final String ql = GroupAddedDao.getGroupLimit(dd,gno,ct);
				Intent i = new Intent(bh);
				i.putExtra("ql", ql);
				ct.sendBroadcast(i);
				}

		});
	}
	/**
	 * 
	* 方法用途和描述:群聊清空聊天记录、清除人和对方，更新群消息列表的消息
	* @param zrdd
	* @param ct
	 */
	public static void deleteqlBydd(final String zrdd,final Context ct,final String bh){
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				// 清空聊天消息表
				 Group_chat_dataDao.deleteGroupMessage(zrdd, ct);
				 // The broadcast is sent only after the deletion returns, so a receiver that
				 // reloads on it sees the cleared table.
				 Intent intent = new Intent(bh);
				 ct.sendBroadcast(intent);
				}
		});
		
	}
	/**
	 * 
	* 方法用途和描述:群聊清空消息缓存和人和对方，更新群消息列表的消息
	* @param zrdd
	* @param ct
	 */
	public static void deleteCacheqlBydd(final String zrdd,final Context ct,final String bh){
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				//清除消息列表对应缓存
				 Group_chat_cacheDao.deleteGroupMessage(zrdd, ct);
		
				 Intent intent = new Intent(bh);
				 ct.sendBroadcast(intent);
			}
		});
	}
	/**
	 * 
	* 方法用途和描述: 清空该群聊天表所有，清空缓存
	* @param gno 群号
	* @param dd
	* @param ct	
	 */
	public static void deleteByGno(final String gno,final String dd,final Context ct){
		// Both tables are deleted in one task, the message table before the cache table, while the
		// group's in-memory list entry is removed at once on the calling thread.
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				Group_chat_dataDao.deleteByGno(gno, dd, ct);
				Group_chat_cacheDao.deleteByGno(gno, dd, ct);
				}
		});
		//清空群缓存
		HiydApplication.groupListDataSourcePartVar.deleteOneGroupCache(gno);
	}
	/**
	 * 
	* 方法用途和描述:更新群消息列表，消息未读数清除
	 */
	public static void clearNum(final String dd,final Context ct){
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
			// Unlike setCacheNum, this reset runs on the operation pool rather than the database
			// pool.
			Group_chat_cacheDao.setUnm(dd, 0);
			}
		});
	}
	/**
	 * 
	* 方法用途和描述: 设置该群在群消息列表中的未读数
	* @param gno 群号
	 */
	public static void setCacheNum(final String dd, final String gno, final int num, final Context ct) {
		// This uses the same database_threadpool as cleanGroupCacheUnReadNum, so both write the
		// unread count from that pool.
		HiydApplication.database_threadpool.execute(new Runnable() {
			public void run() {
				Group_chat_cacheDao.undateUnReadNumOneGroup(dd, gno, num);
			}
		});
	}
	/**
	 * 获得群聊天信息表中该群的消息
	 */
	public static void loadSingMessageByZrdd_gno(final String selfDd,final String gno_now,final Context ct,final String bh) {
		HiydApplication.operation_threadpool.execute(new Runnable() {
			public void run() {
				// The whole row list travels in the broadcast as the Serializable extra "data".
				ArrayList<HashMap<String, String>>data = Group_chat_dataDao.readSingMsgByDD_GNO(selfDd, gno_now, ct);
				Intent intent = new Intent(bh);
				intent.putExtra("data", data);
				ct.sendBroadcast(intent);
			}
		});
	}
	/***
	 * 获取被禁群列表
	 */
	public static void getForbidGroupOperation(){
		Parameter pa =  Kk6_pack.getForbidGroup();
		
		new MTBaseTask(pa, MTBaseTask.SEND_DEFULTE){

			@Override
			public void onResult(ArrayList<HashMap<String, String>> result) {

				
				// Row 0 of a non-empty reply is the packet head and is removed, so a reply holding
				// only that row stores an empty list. A null reply changes nothing.
				if(result !=null){
					if(result.size() == 0){
						LogUtil.logw(getClass().getName(), "result have only the head");
					}else{
						//移除包头
						result.remove(0);
						HiydApplication.forbidGroupPartVar.setArrayList(result);
						LogUtil.logw(getClass().getName(), "被禁群大小="+result.size());

					}
				}
				
			}
		}.exc();
	}
	
	/**
	 * 
	* 方法用途和描述: 向定义的群组直接发送消息
	 */
	public static void sendHello() {
		LogUtil.logw("sendHello", "Group_chat_Operation");
		HashMap<String, String> hashmap = HiydApplication.circlePropertyPartVar
				.getCirclePropertyDataSource();
		// The group fields f, gco, gna and h come from the circle property map, and the sender's
		// fields q1 to q4 come from selfinfoHash.
		String f = hashmap.get("f");
		String p1 = "大家好";
		// p2 and bh are each read from the clock separately, so the two can differ by a
		// millisecond.
		String p2 = System.currentTimeMillis() + "";
		String p3 = TimeUtil.getCurrentTime();
		String q6 = hashmap.get("gco");
		String q7 = hashmap.get("gna");
		String q1 = GlobalVar.selfinfoHash.get("p3");
		String q2 = GlobalVar.selfinfoHash.get("p4");
		String q3 = GlobalVar.selfinfoHash.get("p2");
		String q4 = GlobalVar.selfinfoHash.get("p33");
		String q5 = GlobalVar.online_statue;
		String j = GlobalVar.selfDd;
		String m = hashmap.get("h");
		String kk = "4";
		String bh = System.currentTimeMillis() + "";
		String ss = "1";
		String h = hashmap.get("h");
		// Without gco (q6) nothing is sent and only an error is logged.
		if (q6 == null) {
			
			LogUtil.loge("Group_chat_Operation,sendHello", "q6=" + q6);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("f", f);
			hashMap.put("p1", p1);
			hashMap.put("p2", p2);
			hashMap.put("p3", p3);
			hashMap.put("q6", q6);
			hashMap.put("q7", q7);
			hashMap.put("q1", q1);
			hashMap.put("q2", q2);
			hashMap.put("q3", q3);
			hashMap.put("q4", q4);
			hashMap.put("q5", q5);
			hashMap.put("j", j);
			hashMap.put("m", m);
			hashMap.put("kk", kk);
			hashMap.put("bh", bh);
			hashMap.put("ss", ss);
			hashMap.put("h", h);
			// The group number h is stored under "h", "groupNo" and also "m".
			hashMap.put("groupNo", h);
			hashMap.put("msgnum", "0");
			send(hashMap);
		}
	}

	private static void send(HashMap<String, String> hash) {

		// Only some of the map's fields go into the text packet. The full map is what goes into
		// the cache and into sendGroupMessage.
		Parameter pa = Kk4_pack.pack_sendTextMsg(GlobalVar.hiydapp, GlobalVar.selfDd,
				GlobalVar.ssu, hash.get("bh"), hash.get("h"), hash.get("f"),
				hash.get("p1"), hash.get("q1"), hash.get("q2"), hash.get("q3"),
				hash.get("q4"), hash.get("q5"), hash.get("q6"), hash.get("q7"));
		// The row is put into the cache, with the group's current count from GroupSingNum, before
		// the branch below. This happens whichever branch is taken.
		Group_chat_CacheData.getInstance().addrow_send(hash, GlobalVar.hiydapp,GroupSingNum.getInstance().getNumByGno(hash.get("h")));
		// 将发的消息放入缓存,-1失败，1成功，0发送中
		String sex = hash.get("q2");
		// When isMan is true for q2, the message is not sent: its status is set to "-1" after it
		// was cached and only the UI is refreshed.
		if (SpecificStringUtil.isMan(sex)) {
			hash.put("status", "-1");
			HiydApplication.circlePartVar.circleGroupUpdateUI();
		} else {
			HiydApplication.circlePartVar.sendGroupMessage(pa, hash);
		}
	}
}
