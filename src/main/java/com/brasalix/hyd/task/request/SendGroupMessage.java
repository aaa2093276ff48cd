package com.brasalix.hyd.task.request;

import Net.IO.SendDataAsyntask;

import com.brasalix.hyd.ui.activity.frament.CircleGroupChatFrament;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a prebuilt group message through the encrypting send on port 8025 and passes the reply
 * head map, with the shown row of that message, to the chat fragment.
 */
public class SendGroupMessage extends SendDataAsyntask {

	private byte[] sendByte;

	private CircleGroupChatFrament circleGroupChatFrament;

	private HashMap<String, String> row;

	public SendGroupMessage(byte[] sendByte, CircleGroupChatFrament circleGroupChatFrament, HashMap<String, String> row) {
		this.sendByte = sendByte;
		this.circleGroupChatFrament = circleGroupChatFrament;
		this.row = row;
		this.setPort(String.valueOf(8025));
	}

	@Override
	protected ArrayList<HashMap<String, String>> doInBackground(Object... arg0) {
		byte[] serverByte = sendEncryDataAndGetServerData(sendByte);
		HashMap<String, String> serverMap = getModelOneMap(serverByte);
		// Always holds exactly one entry, so the check in onPostExecute passes whenever
		// doInBackground completes.
		ArrayList<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		resultList.add(serverMap);
		return resultList;
	}

	@Override
	protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
		if (result != null && !result.isEmpty()) {
			HashMap<String, String> serverMap = result.get(0);
			// 更新聊天框
			circleGroupChatFrament.updateUIFromReturn(serverMap, row);
		
		}
	}
	

}
