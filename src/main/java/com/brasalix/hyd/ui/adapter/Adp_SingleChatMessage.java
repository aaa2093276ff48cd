/*
 * Single chat adapter that rewrites each incoming row in place before Adp_ChatMessage sees it.
 * This lets both live and stored messages render through the group chat row code. indexOfBh finds
 * a message by its bh.
 */
package com.brasalix.hyd.ui.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 单聊记录适配器，行的样子和群聊的 Adp_ChatMessage 相同。
 * 单聊的行(实时的和存储的)内容在 p1、时间在 p3、对方头像在 q4，加入时复制到 Adp_ChatMessage 读的 nr、sj、head
 */
public class Adp_SingleChatMessage extends Adp_ChatMessage {

	public Adp_SingleChatMessage(Activity act, ArrayList<HashMap<String, String>> data, String code) {
		super(act, data, code);
	}

	/**
	 * 添加一条聊天记录
	 * 
	 * @return 这一行的位置
	 */
	@Override
	public int addData(HashMap<String, String> row) {
		toChatRow(row);
		return super.addData(row);
	}

	@Override
	public void setData(ArrayList<HashMap<String, String>> newData) {
		for (HashMap<String, String> row : newData) {
			toChatRow(row);
		}
		super.setData(newData);
	}

	/**
	 * 包号为 bh 的那一行的位置，没有时为 -1
	 */
	@SuppressWarnings("unchecked")
	public int indexOfBh(String bh) {
		if (bh != null) {
			// Searching from the end returns the latest row with that bh, and recent messages are
			// found first.
			for (int i = getCount() - 1; i >= 0; i--) {
				if (bh.equals(((Map<String, String>) getItem(i)).get("bh"))) {
					return i;
				}
			}
		}
		return -1;
	}

	/** 有 head 的行不再去查对方资料 */
	private static void toChatRow(HashMap<String, String> row) {
		row.put("nr", row.get("p1"));
		row.put("sj", row.get("p3"));
		String q4 = row.get("q4");
		// A missing q4 becomes an empty string, so head is always set after this call.
		row.put("head", q4 == null ? "" : q4);
	}
}
