package com.brasalix.hyd.operation;

import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按入队顺序逐个执行后台操作的线程
 */
 public final  class OperationQueue extends Thread {
private List<Runnable> queue = new ArrayList<Runnable>();
private Object lock = new Object();
private volatile boolean breaken;
private String tagName="";
public void setTagName(String tagName ) {
	this.tagName=tagName;
}
public void enQueue(Runnable run) {
	synchronized (lock) {
		LogUtil.logi("mhd_queue", tagName+System.currentTimeMillis()+"queue"+queue.size());
		queue.add(run);
		// The worker waits only on an empty queue, so a notify is needed only when the queue goes
		// from empty to one.
		if(queue.size()==1){
			lock.notify();
		}
	}
}

 private Runnable deQueue() {
	synchronized (lock) {
		if(queue.isEmpty()){
			if(breaken){
				return null;
			}
			try {
				lock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Calls itself after waking, so a wakeup or interrupt that finds the queue still empty
			// waits again, unless the queue has been stopped.
			return deQueue();
		}else{
			return queue.remove(0);
		}
	}
}

public boolean isBreaken() {
	return breaken;
}

public void setBreaken(boolean breaken) {
	synchronized (lock) {
		this.breaken = breaken;
		lock.notify();
	}
}

@Override
public void run() {
	// breaken is checked between operations and while waiting on an empty queue.
	while(!breaken){
		Runnable operation = deQueue();
		if(operation == null){
			break;
		}
		LogUtil.logi("mhd_queue", tagName+System.currentTimeMillis()+"执行前");	
		try{
		operation.run();		
		}catch(Throwable e){
			LogUtil.logi("mhd_queue", tagName+System.currentTimeMillis()+"执行错误");	
			// A throwing operation is logged and skipped, and the loop goes on to the next one.
			continue;
		}
		LogUtil.logi("mhd_queue", tagName+System.currentTimeMillis()+"执行后");	

	}
}
}
