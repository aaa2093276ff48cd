/*
 * Abstract network task sent in the default mode. Its background handler checks the first reply
 * map, and when p1 is "1" it deletes the single-chat cache entry keyed by the request's j and m.
 */
package com.brasalix.hyd.task;

import Net.IO.BackHandler;
import Net.IO.MTBaseTask;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.dao.Single_chat_cache_dao;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SendFriOkTask extends MTBaseTask {

	public SendFriOkTask(Parameter pa) {
		super(pa, SEND_DEFULTE);
		super.setBackHandler(new BackHandler(){

			@Override
			public void doResultInBack(ArrayList<HashMap<String, String>> result) {
				// A null or empty reply changes nothing.
				if(result==null||result.isEmpty()){
					return;
				}
				HashMap<String, String> resultmap = result.get(0);
				String ss=resultmap.get("p1");
				if("1".equals(ss)){
					// Example: j "a" and m "b" give the key "a:b".
					String dd_dd =pa.getData().get("j")+":"+pa.getData().get("m");
					Single_chat_cache_dao.deleteSs4(dd_dd,SendFriOkTask.getApplication());
				}
			}
		});
	}
}
