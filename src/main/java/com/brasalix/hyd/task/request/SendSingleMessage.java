/*
 * Sends a prebuilt byte payload to port 8025 on a background thread, then hands the server's
 * parsed one-map reply to the single-chat screen on the UI thread.
 */
package com.brasalix.hyd.task.request;

import Net.IO.SendDataAsyntask;

import com.brasalix.hyd.ui.activity.ChatActivity_for_Single;

import java.util.ArrayList;
import java.util.HashMap;

public class SendSingleMessage extends SendDataAsyntask {

	private byte[] sendByte;
	private ChatActivity_for_Single chatActivity_for_single;
	
	public SendSingleMessage(byte[] sendByte,ChatActivity_for_Single chatActivity_for_single) {
		super();
		this.sendByte = sendByte;
		this.chatActivity_for_single=chatActivity_for_single;
		this.setPort(String.valueOf(8025));
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(
			Object... params) {
		byte[] serverByte= sendEncryDataAndGetServerData(sendByte);
		//同步返回，解析服务器传回来的数据
		HashMap<String, String> serverMap=getModelOneMap(serverByte);
		// The single map is wrapped in a one-item list to fit the inherited result type, and
		// onPostExecute reads only index 0.
		ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
		list.add(serverMap);
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		if(result!=null&&!result.isEmpty()){
			HashMap<String, String> item=result.get(0);
			chatActivity_for_single.updateUIFromReturn(item);
		}
	}
}
