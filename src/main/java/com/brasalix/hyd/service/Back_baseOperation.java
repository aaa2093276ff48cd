/*
 * Base for background handlers of one long-connection push. The constructor stores the message
 * rows and a Context, and run only delegates to executeBackoperation, so a subclass can be queued
 * on an executor or called directly.
 */
package com.brasalix.hyd.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 长连接收到的一条消息在后台的处理: 第 0 行是消息
 */
public abstract class Back_baseOperation implements Runnable {
	/**
	 * Subclasses read only row 0 of this list.
	 */
	public ArrayList<HashMap<String, String>> message;
	public Context ct;

	public Back_baseOperation(ArrayList<HashMap<String, String>> message, Context ct) {
		this.message = message;
		this.ct = ct;
	}

	public abstract void executeBackoperation();

	@Override
	public void run() {
		executeBackoperation();
	}
}
