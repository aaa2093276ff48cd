/*
 * Builds outgoing message packets whose header kk is "4", with ss "1", "5" or "6", as Parameter
 * objects, and stores a record of each sent message on a background thread. Each method fills a
 * ProHead and the body fields, then queues the storage work and returns the Parameter at once
 * without waiting for it. pack_sendTextMsg stores a copy of the packet data with extra local
 * fields, writing the cache first and then the data table inside one task. pack_sendMsgSS5 and
 * pack_sendMsgSS6 queue two separate tasks that store the caller's own hashMap object, so the
 * caller should not change that map after the call.
 */
package com.brasalix.hyd.packdata;

import android.content.Context;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Group_chat_cacheDao;
import com.brasalix.hyd.dao.Group_chat_dataDao;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息分发服务 kk=4
 */
public class Kk4_pack {

	/**
	 * 发送文本消息包 kk=4,ss=1 
	 * @param ct 上下文
	 * @param dd 个人dd
	 * @param ssu 个人ssu
	 * @param bh 包号
	 * @param h 私聊，群聊根据h确定
	 * @param f 个人Dd
	 * @param nr 内容
	 * @param q1 主画众字状态,标识符,默认0
	 * @param q2 主画众字状态，默认0
	 * @param q3 主画众字状态，默认0
	 * @param q4 主画众字状态，默认0
	 * @param q5 主画众字状态，默认0
	 * @param q6 主画众字状态，默认0
	 * @param q7 qq相册最新图片随机数，默认0
	 * @return 封装好的包，同时在后台写入缓存和数据表
	 */
	public static Parameter pack_sendTextMsg(final Context ct, String dd, String ssu, String bh, String h, String f, String nr,String q1, String q2, String q3, String q4, String q5, String q6, String q7) {
		Parameter p = new Parameter();
		// The header is built from "4" and "1" plus f, dd, h and ssu, with h given in two
		// positions.
		p.put(new ProHead("4", f, "1", dd, h, h, ssu));
		p.put("q1", q1); // 主画众字状态,标识符,默认0
		p.put("q2", q2); // 主画众字状态，默认0
		p.put("q3", q3); // 主画众字状态，默认0
		p.put("q4", q4); // 主画众字状态，默认0
		p.put("q5", q5); // 主画众字状态，默认0
		p.put("q6", q6); // 主画众字状态，默认0
		p.put("q7", q7); // qq相册最新图片随机数，默认0
		p.put("bh", bh);
		p.put("p1", nr);
		// The new HashMap copies the entries as they are now. The local-only fields added below
		// reach storage but never p, and later puts into p do not reach row.
		final Map<String, String> row = new HashMap<String, String>(p.getData());
		row.put("fsjs", "1");
		row.put("zrddh", GlobalVar.selfDd);
		row.put("status", "0");
		// getCurrentTime is called once for sj and again for p3, so the two values can differ if
		// the clock moves between the calls.
		row.put("sj", TimeUtil.getCurrentTime());
		row.put("p3", TimeUtil.getCurrentTime());
		
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The cache write and the table save sit in separate try blocks, so an exception
				// in the first still lets the second run.
				try {
					Group_chat_cacheDao.write_send(row, ct, GlobalVar.selfDd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Group_chat_dataDao.save(row);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Runs asynchronously, so p is returned before either write has finished.
		HiydApplication.operation_threadpool.execute(run);

		return p;
	}

	

	/**
	 * 请求包 kk=4，ss=5
	 */
	public static Parameter pack_sendMsgSS5(final HashMap<String, String> hashMap) {
		Parameter p = new Parameter();
		// Apart from the fixed "4" and "5", f, m and h come from hashMap, while the sender id and
		// ssu come from GlobalVar.
		ProHead proHead = new ProHead("4", hashMap.get("f"), "5", GlobalVar.selfDd
				, hashMap.get("m"), hashMap.get("h"), GlobalVar.ssu);
		p.put(proHead);

		p.put("hostsex", hashMap.get("hostsex"));
		p.put("hostnik", hashMap.get("hostnik"));
		p.put("hostdd", hashMap.get("hostdd"));
		p.put("hostage", hashMap.get("hostage"));
		p.put("hosticon", hashMap.get("hosticon"));

		// bh is taken from LogUtil.getCurrentTimeMillis() when the packet is built, not from
		// hashMap.
		p.put("bh", LogUtil.getCurrentTimeMillis());
		p.put("q1", hashMap.get("q1"));
		p.put("q2", hashMap.get("q2"));
		p.put("q3", hashMap.get("q3"));
		p.put("q4", hashMap.get("q4"));
		p.put("q5", hashMap.get("q5"));
		p.put("q6", hashMap.get("q6"));
		p.put("q7", hashMap.get("q7"));
		p.put("B", "0");
		p.put("gift", hashMap.get("gift"));
		p.put("point", hashMap.get("point"));
		p.put("tim", hashMap.get("tim"));
		// The save and the cache write are two separate tasks with no try/catch, unlike
		// pack_sendTextMsg. Both read the same hashMap object, and the order in which they run is
		// up to the pool.
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				Group_chat_dataDao.save(hashMap);
			}
		});
		
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				Group_chat_cacheDao.writeSendSpecial(hashMap, GlobalVar.hiydapp, GlobalVar.selfDd);
			}
		});
		return p;
	}

	/**
	 * 请求包，包头取自 hashMap
	 */
	public static Parameter pack_sendMsgSS6(final HashMap<String, String> hashMap) {
		Parameter p = new Parameter();
		// The whole header comes from hashMap through ProHead(hashMap), so hashMap must already
		// hold the header fields.
		ProHead proHead = new ProHead(hashMap);
		p.put(proHead);

		p.put("q1", hashMap.get("q1"));//主画众字状态,标识符,默认0
		p.put("q2", hashMap.get("q2"));//主画众字状态，默认0
		p.put("q3", hashMap.get("q3"));//主画众字状态，默认0
		p.put("q4", hashMap.get("q4"));//主画众字状态，默认0
		p.put("q5", hashMap.get("q5"));//主画众字状态，默认0
		p.put("q6", hashMap.get("q6"));//主画众字状态，默认0
		p.put("q7", hashMap.get("q7"));
		p.put("bh", LogUtil.getCurrentTimeMillis());
		p.put("B", "0");
		p.put("gift", hashMap.get("gift"));
		// Same pair of storage tasks as pack_sendMsgSS5, again using the caller's map without a
		// copy.
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
			    Group_chat_dataDao.save(hashMap);
			}
		});
		
		HiydApplication.database_threadpool.execute(new Runnable() {
			@Override
			public void run() {
				Group_chat_cacheDao.writeSendSpecial(hashMap, GlobalVar.hiydapp,GlobalVar.selfDd);
			}
		});
		return p;
	}

}
