/*
 * Holds the conversation list shown on the message tab, newest first, as row maps built by
 * Single_chat_Operation. reload fills the list from the database and runs when the message tab
 * registers itself. Incoming and outgoing messages move their conversation to the front and adjust
 * its unread count, and every change ends with updateUI so the tab redraws. The open single-chat
 * screen is remembered so that messages from its peer are not counted as unread.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.operation.dataOperation.Single_chat_Operation;
import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;
import com.brasalix.hyd.ui.activity.frament.MessageFrament;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 内存里的会话列表(消息标签的数据)，最近的会话在前。行的键见 Single_chat_Operation。
 * 列表只在主线程改，改完刷新消息标签
 */
public class SingleChatPartVar {
	/**
	 * Always the same object, cleared and refilled, so the reference from getSin_datasource stays
	 * current.
	 */
	private LinkedList<Map<String, String>> sin_datasource = new LinkedList<Map<String, String>>();
	private MessageFrament singlechatframent;
	private ChatActivity_for_Single chat_single;

	public LinkedList<Map<String, String>> getSin_datasource() {
		return sin_datasource;
	}

	/**
	 * 消息标签创建时登记，同时从数据库读出当前账号的会话列表
	 */
	public void set_singlechatframent(MessageFrament singlechatframent) {
		this.singlechatframent = singlechatframent;
		reload();
	}

	public MessageFrament get_singlechatframent() {
		return singlechatframent;
	}

	/**
	 * 打开的单聊界面，和它的对方的新消息不计未读
	 */
	public void set_chat_single(ChatActivity_for_Single chat_single) {
		this.chat_single = chat_single;
	}

	/**
	 * 重新从数据库读出会话列表
	 */
	public void reload() {
		// The query runs on the calling thread; only the main thread changes the list.
		LinkedList<Map<String, String>> rows = Single_chat_Operation.loadConversations(GlobalVar.selfDd);
		sin_datasource.clear();
		sin_datasource.addAll(rows);
		updateUI();
	}

	/**
	 * 收到的一条单聊消息(长连接 kk=3 的第 0 行): 更新该会话并放到最前，未读数加一
	 */
	public void S_ManSinMessage(HashMap<String, String> message) {
		// Ignored when there is no logged-in account or the message has no sender.
		if (message == null || GlobalVar.selfDd == null || message.get("j") == null) {
			return;
		}
		HashMap<String, String> row = Single_chat_Operation.conversationRow(message, null);
		String peer = Single_chat_Operation.getPeer(row);
		Map<String, String> old = find(peer);
		// Example: an existing row with unread_num "3" and a message from the peer while their
		// chat is closed give 4; a message from self, or with that chat open, keeps 3.
		int unread = old == null ? 0 : getInt(old.get("unread_num"));
		if (!GlobalVar.selfDd.equals(row.get("j")) && !isChatOpen(peer)) {
			unread++;
		}
		row.put("unread_num", unread + "");
		// The old row is replaced rather than updated, so the new message's fields win; only the
		// unread count is carried over.
		if (old != null) {
			sin_datasource.remove(old);
		}
		sin_datasource.addFirst(row);
		updateUI();
	}

	/**
	 * 自己发出的一条消息: 更新该会话并放到最前，未读数不变
	 */
	public void addSendMessage(HashMap<String, String> row) {
		Map<String, String> old = find(Single_chat_Operation.getPeer(row));
		// Takes the old row's count, or 0 for a new conversation.
		row.put("unread_num", old == null ? "0" : getInt(old.get("unread_num")) + "");
		if (old != null) {
			sin_datasource.remove(old);
		}
		sin_datasource.addFirst(row);
		updateUI();
	}

	/**
	 * 设置和 dd 的会话的未读数
	 */
	public void S_setNum(String dd, int num) {
		Map<String, String> row = find(dd);
		if (row != null) {
			row.put("unread_num", num + "");
			updateUI();
		}
	}

	/**
	 * 设置客服(type 4)一行的未读数
	 */
	public void setCustomerServiceUnreadNum(int num) {
		// Every type 4 row gets the value, and the tab is refreshed even when no such row exists.
		for (Map<String, String> row : sin_datasource) {
			if ("4".equals(row.get("type"))) {
				row.put("unread_num", num + "");
			}
		}
		updateUI();
	}

	/** 全部单聊的未读数清零 */
	public void cleanUnreadNum() {
		for (Map<String, String> row : sin_datasource) {
			// Only type 1 rows are reset; type 2 and type 4 rows keep their counts.
			if ("1".equals(row.get("type"))) {
				row.put("unread_num", "0");
			}
		}
		updateUI();
	}

	/** 删除和这些 dd 的会话 */
	public void removePeers(String[] dds) {
		for (String dd : dds) {
			Map<String, String> row = find(dd);
			if (row != null) {
				sin_datasource.remove(row);
			}
		}
		updateUI();
	}

	/** 删除这一类型的行 */
	public void removeType(String type) {
		Iterator<Map<String, String>> it = sin_datasource.iterator();
		while (it.hasNext()) {
			if (type.equals(it.next().get("type"))) {
				it.remove();
			}
		}
		updateUI();
	}

	/**
	 * Matches only type 1 rows by the peer derived from j and m, so type 2 and type 4 rows are
	 * never found by dd.
	 */
	private Map<String, String> find(String peer) {
		if (peer == null) {
			return null;
		}
		for (Map<String, String> row : sin_datasource) {
			if ("1".equals(row.get("type")) && peer.equals(Single_chat_Operation.getPeer(row))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * True only while a chat screen is registered, is not finishing, and was opened with the extra
	 * dd equal to this peer.
	 */
	private boolean isChatOpen(String peer) {
		return chat_single != null && !chat_single.isFinishing()
				&& peer.equals(chat_single.getIntent().getStringExtra("dd"));
	}

	private void updateUI() {
		if (singlechatframent != null) {
			singlechatframent.updateSinglechatUI();
		}
	}

	/**
	 * Null or non-numeric text reads as 0.
	 */
	private static int getInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
