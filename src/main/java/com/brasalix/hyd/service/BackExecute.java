/*
 * Singleton that starts two OperationQueue threads on first use. It sends each operation to one of
 * them by the kk value of its first message map, so kk "4" operations run in order on one thread
 * and all others on the other.
 */
package com.brasalix.hyd.service;

import com.brasalix.hyd.operation.OperationQueue;

/**
 * 后台操作分两个队列执行：
 *
 * singleQueue：群消息以外的所有消息
 * groupQueue：群消息（kk 为 4）
 */
public final class BackExecute {
	private OperationQueue singleQueue =new OperationQueue();
	private OperationQueue groupQueue =new OperationQueue();
	private BackExecute(){
		singleQueue.setTagName("single");
		groupQueue.setTagName("group");
		singleQueue.start();
		groupQueue.start();
	}
	public void putOpration(Back_baseOperation mho){ 
		// Operations with a null or empty message list are dropped and never run.
		if(mho.message!=null&&mho.message.size()>0){
			String oper_code=mho.message.get(0).get("kk");
			
			if("4".equals(oper_code)){
				groupQueue.enQueue(mho);
			}else{
				singleQueue.enQueue(mho);
			}
		}
	
		
		
	}
	
	public static BackExecute getInstance(){
		if(instance ==null){
			instance = new BackExecute();
		}
		return instance;
	}
	private static  BackExecute instance ; 
}
