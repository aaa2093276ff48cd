package com.brasalix.hyd.util;

import Net.IO.IPTest;

import com.brasalix.hyd.entity.GlobalVar;

public class IPHandler {
	private boolean flag = true;
	public void testFastestIP(){
		String ip[] = {"www.server.example", "203.0.113.10", "203.0.113.11"};
		for(String address : ip){
			IPTest conn = new IPTest(address, 8025);
			conn.setOnConnectLisentener(lis);
			conn.connect();
		}
	}
	// Keeps only the first address that answers.
	private   IPTest.OnConnectLisentener lis = new IPTest.OnConnectLisentener(){
		@Override
		public void onConnect(long st, long et, String ip,int port) {
			// flag is never reset, so fasterIP is set only once per IPHandler, even if testFastestIP() runs
			// again.
			if(flag){
				flag  = false;
				GlobalVar.fasterIP = ip;
				LogUtil.loge("MhdInet", ip);
			}
		}};
}
