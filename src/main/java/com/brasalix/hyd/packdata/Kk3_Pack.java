/*
 * Builds the single-chat send packet for text, voice and picture messages and writes the outgoing
 * message to the local store while building it. The four public methods differ only in the ss
 * value they pass ("1" text, "2" voice, "3" picture) and, for the greeting variant, a null q8. All
 * of them go through pack, which fills the header and fields, copies the field map, adds the
 * local-only fields and hands that copy with userInfo to Single_chat_Operation.saveSendMessage
 * before returning the packet. Any call therefore leaves a local row behind, whether or not the
 * caller then sends the packet.
 */
package com.brasalix.hyd.packdata;

import android.content.Context;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.entity.ProHead;
import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 单聊 kk=3: ss 1文本 2语音 3图片。
 * 每个包同时把这条发出的消息写到本地(消息表、会话列表)，和 Kk4_pack.pack_sendTextMsg 一样
 */
public class Kk3_Pack {

	/**
	 * 语音包 kk=3,ss=2，语音文件由 SingleChatTastk 一起上传(8026)
	 * 
	 * @param bh 包号
	 * @param dd 自己的dd
	 * @param su 自己的ssu
	 * @param m 对方dd
	 * @param f 聊天来源(业务类型)
	 * @param p1 语音文件名
	 * @param h 默认0
	 * @param q1 自己的年龄
	 * @param q2 自己的性别
	 * @param q3 自己的昵称
	 * @param q4 自己的头像
	 * @param q5 在线状态
	 * @param q6 地区编码
	 * @param q7 聊天来源
	 * @param userInfo 对方资料，写本地会话列表用
	 * @param q8 关系
	 */
	public static Parameter pack_sendVoice(Context ct, String bh, String dd, String su, String m, String f,
			String p1, String h, String q1, String q2, String q3, String q4, String q5, String q6, String q7,
			Map<String, String> userInfo, String q8) {
		// Voice and picture take bh before p1 and h, in the same order as pack, so the arguments
		// pass straight through.
		return pack(ct, "2", bh, dd, su, m, f, p1, h, q1, q2, q3, q4, q5, q6, q7, userInfo, q8);
	}

	/**
	 * 图片包 kk=3,ss=3，图片文件由 SingleChatTastk 一起上传(8026)
	 * 
	 * @param p1 图片文件名
	 */
	public static Parameter pack_sendpic(Context ct, String bh, String dd, String su, String m, String f,
			String p1, String h, String q1, String q2, String q3, String q4, String q5, String q6, String q7,
			Map<String, String> userInfo, String q8) {
		return pack(ct, "3", bh, dd, su, m, f, p1, h, q1, q2, q3, q4, q5, q6, q7, userInfo, q8);
	}

	/**
	 * 文本包 kk=3,ss=1(有关系时)
	 * 
	 * @param p1 文本内容
	 */
	public static Parameter pack_sendTextMsg(Context ct, String dd, String su, String m, String f, String h,
			String bh, String p1, String q1, String q2, String q3, String q4, String q5, String q6, String q7,
			Map<String, String> userInfo, String q8) {
		// Unlike voice and picture, the text variants take h, then bh, then p1, so a call written
		// against one signature cannot be reused for the other without reordering.
		return pack(ct, "1", bh, dd, su, m, f, p1, h, q1, q2, q3, q4, q5, q6, q7, userInfo, q8);
	}

	/**
	 * 搭讪文本包 kk=3,ss=1(还没有关系，没有 q8)
	 */
	public static Parameter pack_sendDs(Context ct, String dd, String su, String m, String f, String h,
			String bh, String p1, String q1, String q2, String q3, String q4, String q5, String q6, String q7,
			Map<String, String> userInfo) {
		// Same as the text packet but with null for q8, since there is no relationship yet.
		return pack(ct, "1", bh, dd, su, m, f, p1, h, q1, q2, q3, q4, q5, q6, q7, userInfo, null);
	}

	/**
	 * ss picks the message type, and the other values go unchanged into the header or into
	 * same-named fields. The returned Parameter is the packet to send, and the saved row is built
	 * from a copy of it.
	 */
	private static Parameter pack(Context ct, String ss, String bh, String dd, String su, String m, String f,
			String p1, String h, String q1, String q2, String q3, String q4, String q5, String q6, String q7,
			Map<String, String> userInfo, String q8) {
		Parameter p = new Parameter();
		p.put(new ProHead("3", f, ss, dd, m, h, su));
		p.put("bh", bh);
		p.put("q1", q1);
		p.put("q2", q2);
		p.put("q3", q3);
		p.put("q4", q4);
		p.put("q5", q5);
		p.put("q6", q6);
		p.put("q7", q7);
		p.put("q8", q8);
		p.put("p1", p1);
		// 本地保存用的副本，多出的字段不进发送的包
		HashMap<String, String> row = new HashMap<String, String>(p.getData());
		// fsjs "1" marks the row as sent by this user, the same value Back_kk3_operation uses for
		// a message whose sender j is the user's own dd.
		row.put("fsjs", "1");
		// The status starts at "0". SingleChatTastk later rewrites it to "1" or "-1" for the row
		// whose bh matches this packet's bh.
		row.put("status", "0");
		// p3 is the local send time. It exists only in the saved copy, never in the packet.
		row.put("p3", TimeUtil.getCurrentTime());
		// The row is saved before the packet is returned, so it already exists when a later status
		// update by bh arrives.
		Single_chat_Operation.saveSendMessage(row, userInfo);
		return p;
	}
}
