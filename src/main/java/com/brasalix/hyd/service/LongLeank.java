/*
 * Keeps a long-lived connection to a server, then frames, reassembles, decrypts and dispatches the
 * messages it receives. The main path is TcpThread, which drives a native connection through
 * InetTrance, polls it for status and data, and passes them to acceptSocketStateAndHandle and
 * getByte. SocketThread is a separate java.net.Socket path that connects with retries and writes
 * one 's' packet. Incoming bytes are stitched together in acceptByte through the shared remindByte
 * and counter fields, then decoded in acceptMessageByte and handed to thread pools by their "kk"
 * value. A daemon timer started in the constructor sends a heartbeat every 120 s, but it only acts
 * once initTcpThread has created tcpThread.
 */
package com.brasalix.hyd.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brasalix.hyd.Interfaces.SocketThreadInterface;
import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.hyd.entity.LongLinkeBean;
import com.brasalix.hyd.entity.SingleChatPartVar;
import com.brasalix.hyd.util.ErrorDealUtils;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.hyd.util.MyBytesReader;
import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;
import com.brasalix.util.LocalUtil;
import com.brasalix.util.TimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mhd.inet.tcp.InetTrance;
import mhd.inet.tcp.MBuffer;
import mhd.inet.tcp.inf;

/**
 *
 * 长连接底层类
 */
public class LongLeank implements SocketThreadInterface {

	/**
	 * Counts failure reports in acceptSocketStateAndHandle; reconnecting stops once it reaches
	 * 100, and updateSendByteStateAndConnectNumber can reset it.
	 */
	int connectNumber = 0;//连接次数
	public HiydApplication hiydapp;

	private SocketThread socketThread;//socket的线程
	private TcpThread tcpThread;
	/**
	 * Last status from the native poll: 1 means connected, zero or below means failed.
	 */
	public int socketState;
	/**
	 * Handle from the last status-1 report; the timer heartbeat sends on it, while replies to data
	 * use the handle that came with the data.
	 */
	private int handle;
	private GlobalVar globalVar;
	/**
	 * Received bytes not yet used as a full frame; acceptByte stores partial frames or tails here
	 * and getByte puts them in front of the next chunk.
	 */
	public byte[] remindByte = new byte[0];//剩余的字节数组
	/**
	 * Number of chunks in a row that left leftovers; reset to 0 after a complete message, and
	 * getByte discards the leftovers once it passes 12.
	 */
	public int remingingByteCount = 0;//存在剩余字节数组的次数
	/**
	 * Allows acceptByte only one recursive pass over leftovers until another complete message
	 * resets it.
	 */
	public int acceptRemindByteCount = 0;//获取到剩余字节数组的次数
	//定时发送心跳包的类型
	private String heatBeatState = "s";
	/**
	 * When true, the next status-1 report sends the 's' heartbeat once; connectServer sets it
	 * again before each connect.
	 */
	private boolean firstSendByteWithS = true;
	/**
	 * Last decrypted message text; acceptMessageByte drops a message identical to the one just
	 * before it.
	 */
	public String lastMsg;
	/**
	 * Set to 1 by initTcpThread and back to 0 once the new TcpThread starts running, so calls in
	 * between do nothing.
	 */
	private int init_state = 0; // 防止重复进入初始化

	static {
		// Runs once when the class is initialised, before any instance exists.
		System.loadLibrary("mhd2");
	}

	public LongLeank(HiydApplication hiydapp){
		this.globalVar = HiydApplication.globalVar;

		//定时心跳时间
		int time = 120000; //120s
		// Daemon timer: first run at once (delay 0), then every 120000 ms; no reference is kept,
		// so it is never cancelled here.
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				timerSendHeartBeatWithS();

			}
		}, 0, time);

	}

	/**
	 * 创建socket类，及调用发送心跳包
	 */
	public void initSocketThreadAndSendHeatbeatWithS(){

		try {
			// Server address from getFastestIP, port 9527, 20 s connect timeout, at most 4
			// attempts.
			socketThread = new SocketThread(GlobalVar.getFastestIP(), 9527, 1000 * 20, 4);
			// SocketThread reports its outcome back through socketConnectSuccess and
			// socketConnectFail.
			socketThread.socketThreadInterface = LongLeank.this;
		} catch (IOException e) {
			e.printStackTrace();
		}

		socketThread.start();
	}

	public synchronized void initTcpThread(){
		if(init_state == 0){
			LogUtil.logi(getClass().getName()+"mhdxtb","---init---");
			if(tcpThread != null){
				// The old reader is only asked to stop by clearing its flag; it is not joined, so
				// it may finish its current read after the new thread starts.
				tcpThread.flag = false;
				LogUtil.logi(getClass().getName()+"mhdxtb","---init---remove-"+tcpThread);
			}
			tcpThread = new TcpThread(this);
			init_state = 1;
			tcpThread.start();
		}
	}

	/**
	 * 发送心跳包时，若有异常则重连接
	 */
	public void timerSendHeartBeatWithS(){
		if(tcpThread != null){
			Thread.State threadState = tcpThread.getState();
			// A reader that has ended is replaced, and no heartbeat is sent on this tick.
			if(threadState == Thread.State.TERMINATED){
				tcpThread = null;
				initTcpThread();
			}else{
				boolean flag = true;
				// Any value other than "s" or "l" leaves flag true, so nothing is sent and no
				// reconnect happens.
				if (heatBeatState.equals("s")) {
					MBuffer sendHeartBeatWithSByte = getHeartBeatBuffer(GlobalVar.selfDd, GlobalVar.ssu, 's');
					flag = sendHeartBeatMessage(handle, sendHeartBeatWithSByte, "s");
				} else if(heatBeatState.equals("l")){
					MBuffer sendHeartBeatWithSByte = getHeartBeatBuffer(GlobalVar.selfDd, GlobalVar.ssu, 'l');
					flag = sendHeartBeatMessage(handle, sendHeartBeatWithSByte, "l");
				}
				// A failed send retests the fastest server and reconnects through the native path.
				if(!flag){
					HiydApplication.globalVar.testFastestIP();
					connectServer();
				}
			}
		}
	}

	/**
	 * 发送第一个包，以s开头
	 */
	public void sendHeartBeatWithS(){
		MBuffer sendHeartBeatWithSByte = getHeartBeatBuffer(GlobalVar.selfDd, GlobalVar.ssu, 's');
		sendHeartBeatMessage(handle, sendHeartBeatWithSByte, "s");
	}

	/**
	 * Passing (true, 0), for example, restarts the 100-failure budget and sends the 's' packet
	 * after the next successful connect.
	 */
	public void updateSendByteStateAndConnectNumber(boolean firstSendByteWithS, int connectNumber){
		this.firstSendByteWithS = firstSendByteWithS;
		this.connectNumber = connectNumber;
	}

	/**
	 *
	 * 得到发送心跳包的byte[]
	 *
	 * @param dd
	 * @param su
	 * @param sOrR
	 * @return
	 */
	public MBuffer getHeartBeatBuffer(String dd, String su, char sOrR){
		// Frame layout: 4-byte total length, 1 type byte, then the encrypted "dd-su-1" text in the
		// platform charset. With a 27-byte encrypted text the frame is 32 bytes and the length
		// field holds 32.
		String heartBeatWithS = dd+"-"+su+"-"+"1";
		byte[] heartBeatWithSByte = heartBeatWithS.getBytes();
		heartBeatWithSByte = Encrytool.encrypt_XML(heartBeatWithSByte);
		byte[] data = new byte[heartBeatWithSByte.length + 5];
		int len = data.length;
		MyBytesReader.intToBytes(len, data, 0);
		data[4] = (byte) sOrR;
		System.arraycopy(heartBeatWithSByte, 0, data, 5, heartBeatWithSByte.length);
		MBuffer buffer = new MBuffer();
		for (int i = 0;i<len;i++) {
			buffer.add((char) data[i]);
		}

		return buffer;
	}


	/**
	 * 得到心跳包的byte数组
	 * @param dd
	 * @param su
	 * @param sOrR
	 * @return
	 */
	public byte[] getHeatBeatByte(String dd, String su, char sOrR){
		// Unlike getHeartBeatBuffer, the length field here holds 5, the header size, not the frame
		// size: a 27-byte text gives a 32-byte array whose length field says 5.
		String heartBeatWithS = dd+"-"+su+"-"+"1";
		byte[] heartBeatWithSByte = heartBeatWithS.getBytes();
		heartBeatWithSByte = Encrytool.encrypt_XML(heartBeatWithSByte);

		byte[] data5 = new byte[5];
		int len = data5.length; //整体第一段数据 长度
		MyBytesReader.intToBytes(len, data5, 0);
		data5[4] = (byte) sOrR; //整体第二段数据 1位 s或r

		byte[] bytes = new byte[data5.length+heartBeatWithSByte.length];
		System.arraycopy(data5, 0, bytes, 0, data5.length);
		System.arraycopy(heartBeatWithSByte, 0, bytes, data5.length, heartBeatWithSByte.length);

		return bytes;
	}

	/**
	 * 发送包数据，包括第一次发送s，获取到消息后之间发送r
	 * @param handle 连接句柄
	 * @param byteValue 心跳包带s或者带r
	 * @param sOrR 带s或者带r
	 * @return
	 */
	public boolean sendHeartBeatMessage(int handle, MBuffer byteValue, String sOrR){
		// sOrR is not read; callers such as timerSendHeartBeatWithS treat a false result as a
		// failed send.
		return InetTrance.MySend(handle, byteValue);
	}

	/**
	 * "连接成功" "连接失败" 走这个方法
	 * @param socketState
	 * @param tempHandle
	 * 状态码返回
	 */
	public void acceptSocketStateAndHandle(int socketState, int tempHandle) {
		this.socketState = socketState;
		// Status 1 stores the handle and may send the first packet; zero or below counts a failure
		// and reconnects while under 100; other values only update socketState.
		if (socketState == 1) {
			this.handle = tempHandle;

			if (firstSendByteWithS) {
				firstSendByteWithS = false;
				sendHeartBeatWithS(tempHandle);
			}

		}else if(socketState <= 0){
			connectNumber++;
			if(connectNumber<100){
				connectServer();
			}
		}
	}

	/**
	 * 把得到的byte值 传到这来处理
	 *
	 * @param tempbyte
	 */
	public void getByte(byte[] tempbyte, int tempHandle) {

		// Chunks over 1048576 bytes are dropped without touching the leftover state.
		if (tempbyte.length > 1048576) {
			return;
		}

		int remindByteLength = remindByte.length;

		// With no pending leftovers the chunk is parsed alone; otherwise it is appended to them.
		if (remingingByteCount == 0 || remindByteLength == 0) {//判断当前消息为接受到的信息
			acceptByte(tempbyte, tempHandle);
		}else {//补在之前消息后
			remingingByteCount++;
			// On the 13th chunk in a row that still leaves leftovers, they are discarded and an
			// 's' heartbeat is sent so framing can restart.
			if (remingingByteCount>12) {
				remingingByteCount = 0;
				remindByte = new byte[0];
				sendHeartBeatWithS(tempHandle);
			}else {
				//排查剩余字节数组 ,以至于长期为多个剩余消息
				byte[] tempByteTwo = new byte[remindByte.length+tempbyte.length];
				System.arraycopy(remindByte, 0, tempByteTwo, 0, remindByte.length);
				System.arraycopy(tempbyte, 0, tempByteTwo, remindByte.length, tempbyte.length);
				remindByte = tempByteTwo;
				// E.g. 3 leftover bytes plus a 10-byte chunk give a 13-byte buffer that is parsed
				// from its start.
				acceptByte(remindByte, tempHandle);
			}
		}
	}

	/****
	 * 处理服务器返回的信息
	 *
	 * @param tempByte
	 */
	public void acceptByte(byte[] tempByte, int tempHandle) {
		int byteAllLength = tempByte.length;//接受的byte数组的所有长度
		// 's' frames start with their own length; 'r' frames start with a heartbeat-sized block,
		// and the message length is read from the 4 bytes right after it. This size is recomputed
		// on every call.
		int heartBeatWithSlength = getHeartBeatWithSlength();
		if (byteAllLength < 5) {//不足长度和类型5位，留着与下一段拼接
			remingingByteCount++;
			remindByte = tempByte;
			return;
		}
		// The type byte at index 4 is decoded as UTF-8 and compared as text.
		byte[] fiveByte = subBytes(tempByte, 4, 1);
		String fiveString = new String();
		try {
			fiveString = new String(fiveByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] messageLengthByte;
		if (fiveString.equals("s")) {
			messageLengthByte = subBytes(tempByte, 0, 4);
		}else if (fiveString.equals("r")) {
			// An 'r' chunk exactly one heartbeat long carries no message: leftovers are cleared
			// and no reply is scheduled.
			if (byteAllLength == heartBeatWithSlength) {//利用此来判断服务器此时是否未有消息
				remindByte = new byte[0];
				return;
			}
			// Too short to hold the length field after the heartbeat block; an 's' is sent and
			// leftover state is left as it was.
			if (byteAllLength<heartBeatWithSlength+4) {//摒弃一部分校验后更加网络不稳定的情况
				sendHeartBeatWithS(tempHandle);
				return;
			}else {
				messageLengthByte = subBytes(tempByte, heartBeatWithSlength, 4);
			}
		}else {
			// An unknown type byte also sends an 's' and returns without changing leftovers.
			sendHeartBeatWithS(tempHandle);
			return;
		}
		int messageLength = bytesToInt(messageLengthByte, 0);//得到消息的长度
		// Lengths under 5 cannot cover the header; the upper bound keeps messageLength +
		// heartBeatWithSlength from overflowing, e.g. with a 32-byte heartbeat anything above
		// Integer.MAX_VALUE - 32 is rejected.
		if (messageLength < 5 || messageLength > Integer.MAX_VALUE - heartBeatWithSlength) {
			remingingByteCount = 0;
			remindByte = new byte[0];
			sendHeartBeatWithS(tempHandle);
			return;
		}
		byte[] messageByte = new byte[0];//从服务器获取到的完整的消息

		if (fiveString.equals("s")) {
			// E.g. length field 20: 20 bytes gives one message; 30 bytes gives a 20-byte message
			// and 10 leftover bytes; 15 bytes are all kept and messageByte stays empty.
			if (byteAllLength == messageLength) {//此返回的byte长度等于通信的byte长度
				messageByte = tempByte;
				remindByte = new byte[0];
			}else if (byteAllLength>messageLength) {//此返回的byte长度大于通信的byte长度
				messageByte = subBytes(tempByte, 0, messageLength);
				remindByte = subBytes(tempByte, messageLength,byteAllLength-messageLength);
				remingingByteCount++;
			}else if (byteAllLength<messageLength) {//此返回的byte长度小于通信的byte长度
				remingingByteCount++;
				remindByte = tempByte;
			}
		}else if (fiveString.equals("r")) {
			// In 'r' frames the expected size is the heartbeat block plus the message length.
			if (byteAllLength == messageLength+heartBeatWithSlength) {//第一断byte为心跳包，第二段为要发送的消息
				messageByte = tempByte;
				remindByte = new byte[0];
			}else if (byteAllLength>messageLength+heartBeatWithSlength) {
				remingingByteCount++;
				messageByte = subBytes(tempByte, 0, heartBeatWithSlength+messageLength);
				remindByte = subBytes(tempByte, heartBeatWithSlength+messageLength,byteAllLength-heartBeatWithSlength-messageLength);
			}else if (byteAllLength<heartBeatWithSlength+messageLength) {
				remingingByteCount++;
				remindByte = tempByte;
			}
		}


		//延时100毫秒 发送接受数据成功方式

		Timer t = new Timer();
		// Every call that gets here, even with an incomplete frame, schedules an 'r' reply on its
		// own Timer after 100 ms; that timer cancels itself after running.
		t.schedule(new TimerTask() {
			public void run() {
				sendHeartBeatWithR(tempHandle);
				t.cancel();
			};
		}, 100);

		// Counters are reset only after a complete message.
		if (messageByte.length>0) {
			//得到的完整信息进行处理
			acceptMessageByte(messageByte);
			remingingByteCount = 0;//此值为判断再拼接字符串之前是否已经有字符串的标志位，如果大于0，则拼接字符串
			acceptRemindByteCount = 0;//此值为判断再拼接字符串之前是否已经再拼接的标志位，如果大于0，则不再拼接字符串
		}
		// The recursive call resets acceptRemindByteCount whenever it finds another complete
		// message, so several whole frames in one chunk are handled in turn; a partial tail stops
		// the chain and waits for getByte.
		if (remindByte.length>0 && acceptRemindByteCount<1) {//判断是否要递归消息，并且只对已返回的消息判断一次
			acceptRemindByteCount++;
			acceptByte(remindByte, tempHandle);
		}
	}

	/**
	 * 得到发送心跳包得长度
	 *
	 * @return 返回byte[]型的长度
	 */
	public int getHeartBeatWithSlength() {
		// Builds the same 's' frame as getHeatBeatByte and returns only its size, 5 plus the
		// encrypted text length.
		String heartBeatWithS = globalVar.selfDd+"-"+globalVar.ssu+"-"+"1";
		byte[] heartBeatWithSByte = heartBeatWithS.getBytes();
		heartBeatWithSByte = Encrytool.encrypt_XML(heartBeatWithSByte);

		byte[] heartBeatNumberByte = new byte[5];
		int len = heartBeatNumberByte.length; //整体第一段数据 长度
		MyBytesReader.intToBytes(len, heartBeatNumberByte, 0);
		heartBeatNumberByte[4] = (byte) 's'; //整体第二段数据 1位 s或r

		byte[] heartBeatWithSByteAll = new byte[heartBeatNumberByte.length+heartBeatWithSByte.length];
		System.arraycopy(heartBeatNumberByte, 0, heartBeatWithSByteAll, 0, heartBeatNumberByte.length);
		System.arraycopy(heartBeatWithSByte, 0, heartBeatWithSByteAll, heartBeatNumberByte.length, heartBeatWithSByte.length);
		return heartBeatWithSByteAll.length;
	}

	/******
	 * 接受到的完整信息处理
	 *
	 * @param tempMessageByte
	 * 得到完整的消息服务器返回的消息进行处理
	 */
	public void acceptMessageByte(byte[] tempMessageByte) {
		int allMessageLength = tempMessageByte.length;
		int heartBeatWithSlength = getHeartBeatWithSlength();
		byte[] fiveByte = subBytes(tempMessageByte, 4, 1);
		String fiveString = new String();
		try {
			fiveString = new String(fiveByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] messageByte = new byte[0];
		if (fiveString.equals("s")) {
			// 's': the payload follows the 5-byte header.
			messageByte = subBytes(tempMessageByte, 5, allMessageLength-5);
		}else if (fiveString.equals("r")) {
			// 'r': the payload starts after the heartbeat block and the message's own 5-byte
			// header; otherwise messageByte stays empty.
			if (allMessageLength>heartBeatWithSlength) {
				messageByte = subBytes(tempMessageByte, 5+heartBeatWithSlength, allMessageLength-5-heartBeatWithSlength);
			}

		}

		//此值为解密之后的byte[]
		byte[] unencrypt_XML = com.brasalix.util.Encrytool.unencrypt_XML(messageByte);
		// Decoded with the platform default charset.
		String nowMsg = new String(unencrypt_XML);

		//调用分析解密包得到的byte数组
		DealXml dxml = new DealXml(nowMsg);

		//得到byte数组中自定义的解析block数组
		ArrayList<HashMap<String, String>> message = dxml.getres();
		// Only the first parsed block's "kk" selects the handler; get(0) needs at least one block.
		String kk = message.get(0).get("kk");


		// Only the previous message is compared, so a repeat that is not back-to-back is processed
		// again.
		if (lastMsg == null || !nowMsg.equals(lastMsg)) {
			lastMsg = nowMsg;
		}else {
			return;
		}

		//根据解析后block数组中的值进行不同操作
		if ("3".equals(kk)) {
			// kk 1, 3 and 4 run on database_threadpool; 1 and 3 get copies made by cloneArrayList,
			// the others the parsed list itself.
			LogUtil.logi(getClass().getName(), "enter kk = 3");
			// 内存里的会话列表由 Back_kk3_operation 在存入新消息后交给 single_memorydeal
			HiydApplication.database_threadpool.execute(new Back_kk3_operation(cloneArrayList(message) , GlobalVar.hiydapp.getApplicationContext()));
		}

		if ("4".equals(kk)) {
			HiydApplication.database_threadpool.execute(new KK4_Operation(message));
		}

		if ("1".equals(kk)) {
			HiydApplication.database_threadpool.execute(new Back_kk1_operation(cloneArrayList(message), GlobalVar.hiydapp.getApplicationContext()));
		}

		if ("5".equals(kk)) {
			// kk 5, 6 and 7 run on operation_threadpool; any other kk is ignored.
			HiydApplication.operation_threadpool.execute(new KK5_Operation(message));
		}

		if ("7".equals(kk)) {
			HiydApplication.operation_threadpool.execute(new KK7_Operation(message));
		}

		if ("6".equals(kk)) {
			HiydApplication.operation_threadpool.execute(new KK6_Operation(message));
		}
	}

	/**
	 * 发送以s开头的心跳包
	 * @param tempHandle 连接句柄
	 */
	public void sendHeartBeatWithS(int tempHandle){
		// Sends on the given handle, so the reply goes to the connection the data came from.
		MBuffer buffer = getHeartBeatBuffer(globalVar.selfDd, globalVar.ssu, 's');
		sendHeartBeatMessage(tempHandle,buffer,"s");
	}

	public void sendHeartBeatWithR(int tempHandle){
		MBuffer buffer = getHeartBeatBuffer(globalVar.selfDd, globalVar.ssu, 'r');
		// The label passed here is not read by sendHeartBeatMessage.
		sendHeartBeatMessage(tempHandle,buffer,"r ");
	}

	/**
	 * 获取byte数组的一部分方法
	 *
	 * @param src
	 *            源byte数组
	 * @param begin
	 *            开始位置
	 * @param count
	 *            数量
	 * @return 截取的字节数组
	 */
	public byte[] subBytes(byte[] src, int begin, int count) {
		// No bounds check: begin + count past src.length throws ArrayIndexOutOfBoundsException, so
		// callers check lengths first.
		byte[] bs = new byte[count];
		for (int i=begin; i<begin+count; i++) bs[i-begin] = src[i];
		return bs;
	}

	/**
	 * byte列转换为整型
	 *
	 * @param b
	 *            4位的byte数组
	 * @param offset
	 *            从数组的某一位开始,之后4位数
	 * @return 返回int型的数字
	 */
	public static int bytesToInt(byte[] b, int offset) {
		// Big-endian: bytes 00 00 01 02 give 258.
		return (b[offset + 3] & 0xff) | (b[offset + 2] & 0xff) << 8
				| (b[offset + 1] & 0xff) << 16 | (b[offset] & 0xff) << 24;
	}

	//连接lib中的服务器
	public void connectServer(){
		// Connects on a new thread; the outcome comes back later as a status read by TcpThread.
		new Thread() {
			public void run() {
				String ip = GlobalVar.getFastestIP();
				int port = 9527;
				//连接成功的事件可能先于返回值到达，先置位，连接成功后直接发送第一个包
				firstSendByteWithS=true;
				int flag = InetTrance.MyConnect(ip, port);
				// A failed return is only logged; retries come from the status reports.
				if (flag <= 0) {
					LogUtil.logw(getClass().getName(), "失败 长连接链接回应flag=" + flag);
					return;
				}
			};
		}.start();
	}

	/**
	 * Bound to the main looper, so S_ManSinMessage runs on the UI thread; single_memorydeal posts
	 * here.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){

		public void handleMessage(Message msg) {

			SingleChatPartVar s_chatvar=HiydApplication.singlechatpartVar;
			// A message without a map, or a missing SingleChatPartVar, is logged and dropped.
			HashMap<String, String> hash=(HashMap<String, String>) msg.obj;
			if (hash==null) {
				LogUtil.loge(getClass().getName(), "hash=null!");
				return;
			}
			if (s_chatvar==null) {
				LogUtil.loge(getClass().getName(), "s_chatvar=null!");
				return;
			}
			s_chatvar.S_ManSinMessage(hash);

		};
	};

	@Override
	public void socketConnectSuccess() {
		// The SocketThread path sends the byte[] form, whose length field is 5.
		byte[] heartBeat = getHeatBeatByte(GlobalVar.selfDd, GlobalVar.ssu, 's');
		try {
			socketThread.writeSendByte(heartBeat);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void socketConnectFail(IOException e) {
		// One more connect with the same address and timeout; its failure is only printed.
		socketThread.connectServerFromOut();
	}

	/**
	 * 客户端采用socket连接方式建立连接，获取服务器端返回的socket流
	 */
	private class SocketThread extends Thread{

		private int timeOut;	// 超时时间
		private int port;  // 服务器端的端口号
		private int connectReptNumber; //重复连接服务器的次数
		private String ipDress; // 服务器端ip地址
		private Socket clientSocket;	// 创建一个客户端Socket
		/**
		 * Created once and reused for every retry.
		 */
		SocketAddress remoteAddress;  // 服务器端的socket的地址
		boolean isRun = true;
		private int connectNumber = 0;  //连接上服务器重复的次数

		private SocketThreadInterface socketThreadInterface;

		/**
		 * socket的相关参数的初始化
		 * ipDress 服务器的ip地址
		 * port 服务器的端口号
		 * timeOut 每次服务器连接超时时间
		 * connectReptNumber 最多服务器连接尝试次数
		 */
		public SocketThread(String ipDress, int port, int timeOut, int connectReptNumber) throws IOException{
			// Only prepares the socket and address; connecting happens in run.
			super();
			this.ipDress = ipDress;
			this.port = port;
			this.timeOut = timeOut;
			this.connectReptNumber = connectReptNumber;
			try {
				//初始化socket和服务器端地址
				initSocketAndRemoteAddress(ipDress, port);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

		@Override
		public void run() {
			// Up to connectReptNumber attempts; the first success notifies the listener and stops.
			for(int i=0; i<connectReptNumber;i++){
				try {
					//连接服务器
					connectServer(remoteAddress, timeOut);
					socketThreadInterface.socketConnectSuccess();
					break;
				} catch (IOException e) {
					try {
						// A socket whose connect failed cannot be reused, so it is closed and
						// cleared so initSocketAndRemoteAddress makes a new one.
						clientSocket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					clientSocket = null;
					try {
						//初始化socket和服务器端地址
						initSocketAndRemoteAddress(ipDress, port);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
					// Failure is reported only after the last attempt.
					if(i==connectReptNumber-1){
						socketThreadInterface.socketConnectFail(e);
					}
				}

			}

			// The body runs once: it reads until end of stream or error, then stops and closes the
			// socket.
			while(isRun){
				try {
					readAndOutputServerByte();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//服务器关闭了流或读取出错：不再空转，关闭socket
				isRun = false;
				try {
					clientSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 *读取服务端发来的byte[]，读到的数据不做处理
		 */
		public void readAndOutputServerByte() throws IOException{
			//获得客户端输入流
			InputStream inputStream = clientSocket.getInputStream();

			// A 7 KiB buffer; the bytes read are discarded.
			byte[] tempValue = new byte[1024*7];
			int readCount = inputStream.read(tempValue);//读取数据

			// Blocks until the server closes the stream.
			while(readCount!=-1){//没数据了
				readCount = inputStream.read(tempValue);//读取数据
			}
		}

		/**
		 *写客户端发送给服务器端的byte[]
		 */
		public void writeSendByte(byte[] sendByte) throws IOException{
			//获取客户端输出流
			OutputStream outputStream = clientSocket.getOutputStream();

			// Each write is retried up to connectReptNumber times; after the last failure
			// ErrorDealUtils.serverOverTimeException runs and the exception is rethrown.
			for(int i=0; i<connectReptNumber;i++){
				try {
					outputStream.write(sendByte);
					outputStream.flush();
					break;
				} catch (IOException e) {
					LogUtil.loge(getClass().getName(), e.getMessage());
					if(i==connectReptNumber-1){
						ErrorDealUtils.serverOverTimeException();
						throw e;
					}
				}

			}
		}

		//初始化socket和服务器端地址
		public void initSocketAndRemoteAddress(String ipDress, int port) throws IOException{
			// Only fills in what is missing, so after clientSocket is cleared a fresh socket is
			// made.
			if(clientSocket == null){
				clientSocket = new Socket();
			}
			if(remoteAddress == null){
				remoteAddress = new InetSocketAddress(ipDress, port);
			}
		}

		//连接服务器
		public void connectServer(SocketAddress remoteAddress, int timeOut) throws IOException{
			// Blocks for at most timeOut ms.
			clientSocket.connect(remoteAddress, timeOut);
		}

		public void connectServerFromOut(){
			try {
				connectServer(remoteAddress, timeOut);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/****
	 * @param message
	 * 负责单聊的内存处理
	 */
	void single_memorydeal(ArrayList<HashMap<String, String>> message) {

		// Only the first block is posted to the main-thread handler.
		HashMap<String, String> hashmap=message.get(0);
		Message mess=Message.obtain();
		mess.obj=hashmap;
		handler.sendMessage(mess);

	}

	/**
	 * 复制HashMap<String,String>对象
	 * @return
	 */
	private HashMap<String,String> cloneHashmap(HashMap<String,String> hash){
		// New map with the same keys and values; each pair is logged.
		HashMap<String,String> hashmap=new HashMap<String, String>();
		Iterator<Map.Entry<String, String>> iter=hash.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry=iter.next();
			String key=entry.getKey();
			String val=entry.getValue();
			LogUtil.logi(getClass().getName(),"clonehashmap-key="+key+"|||val="+val);
			hashmap.put(key, val);
		}
		return hashmap;
	}

	/**
	 *复制集合ArrayList<HashMap<String, String>>
	 */
	private ArrayList<HashMap<String, String>> cloneArrayList(ArrayList<HashMap<String, String>> arr){
		// Each element is replaced by a copy from cloneHashmap; the two maps created before the
		// loop are overwritten on the first pass.
		ArrayList<HashMap<String, String>> array=new ArrayList<HashMap<String,String>>();
		HashMap<String,String> hashmap=new HashMap<String, String>();;
		HashMap<String,String> hash=new HashMap<String, String>();;
		for (int i = 0; i < arr.size(); i++) {
			hashmap=arr.get(i);
			hash=cloneHashmap(hashmap);
			array.add(hash);
		}
		return array;
	}

	/**
	 * Reads from a fixed host and port until end of stream, printing each read, and closes the
	 * stream and socket in finally.
	 */
	public static void printServerReplies(){
		Socket soc = null;
		InputStream in = null;
		try {
			soc = new Socket("ip", 8025);
			in = soc.getInputStream();
			byte[] res = new byte[1024];
			while(-1 != in.read(res)){
				System.out.println(new String(res));
			}
		} catch (IOException e) {
			e.printStackTrace();

		}finally{
			try {
				if(in != null){
					in.close();
				}
				if(soc != null){
					soc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reader thread for the native connection: it connects once, then polls InetTrance until its
	 * flag is cleared.
	 */
	class TcpThread extends Thread{
		private int res;
		boolean flag = true;
		public LongLeank longLeank;
		public TcpThread(LongLeank longLeank) {
			this.longLeank = longLeank;
		}
		public void run() {
			// Clearing init_state here lets initTcpThread start another reader later.
			init_state = 0;
			conn();
			while(flag){
				try {
					read();
					LogUtil.logi(getClass().getName()+"mhdxtb", TimeUtil.getCurrentTime()+"read()异常");
				}catch (Exception e) {
					e.printStackTrace();
					LogUtil.logi(getClass().getName()+"mhdxtb", TimeUtil.getCurrentTime()+"读到状态 -循环异常"+e.getMessage());
				}
			}
		}

		private void read() {
			LogUtil.logi(getClass().getName()+"mhdxtb", TimeUtil.getCurrentTime()+"读到状态 前");
			//直接从缓存中读取封装好的inf
			inf tempInf = InetTrance.GetBuffer();
			int ints = tempInf.getIns();
			int state = tempInf.getStatus();
			LogUtil.logi(getClass().getName()+"mhdxtb", TimeUtil.getCurrentTime()+"读到状态 ints"+ints+"  state"+state);
			// Statuses 1 and zero or below are connection events, 2 carries data, and any other
			// value is ignored.
			if(state == 1 || state <= 0){
				longLeank.acceptSocketStateAndHandle(state,ints);
			}else if(2 == state){
				//返回正常数据
				MBuffer mBuffer = tempInf.getBuffer();
				byte[] buf = LongLinkeBean.readMb(mBuffer);
				longLeank.getByte(buf, ints);
			}
		}

		public void conn() {
			// Connects only when a network is available; otherwise the thread just polls.
			if(LocalUtil.isNetworkConnected(GlobalVar.hiydapp)){
				new Thread() {
					public void run() {
						String ip = GlobalVar.getFastestIP();
						int port = 9527;
						int flag = InetTrance.MyConnect(ip, port);
						if (flag < 0) {
							LogUtil.logw(getClass().getName(), "失败 长连接链接回应flag=" + flag);
						}
					};
				}.start();
			}
		};
	}

}
