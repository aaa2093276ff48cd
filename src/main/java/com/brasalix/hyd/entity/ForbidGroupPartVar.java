/*
 * Holds the list of muted groups and answers whether a group and business type are muted, starting
 * a fetch when the list has not arrived yet.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.operation.dataOperation.Group_chat_Operation;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 被禁言的群(kk=6 ss=21 的回复行: gno 群号，f 业务类型)。
 * 列表还没取到时，检查会向服务器要一次(Group_chat_Operation.getForbidGroupOperation)，取到前按没禁言算
 */
public class ForbidGroupPartVar {
	private ArrayList<HashMap<String, String>> arrayList;

	public void setArrayList(ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
	}

	/**
	 * 该群(gno,f)是否禁言；行里没有f时只比群号
	 */
	public Boolean checkGroupIsForbided(String gno, String f) {
		if (arrayList == null) {
			// Starts a fetch and reports "not muted" until setArrayList supplies the list; every
			// call before then starts another fetch.
			Group_chat_Operation.getForbidGroupOperation();
			return false;
		}
		for (HashMap<String, String> row : arrayList) {
			String rf = row.get("f");
			// A row without f matches any f for that group; a null gno never matches.
			if (gno != null && gno.equals(row.get("gno")) && (rf == null || rf.equals(f))) {
				return true;
			}
		}
		return false;
	}
}
