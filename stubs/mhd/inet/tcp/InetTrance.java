/*
 * Stand-in for the maker's native long-link library (mhd.inet.tcp, "mhd2"), written over a plain
 * java.net.Socket. One link at a time: MyConnect replaces the previous link. Its events
 * (1 connected, <=0 connect failed or closed, 2 data) go to one queue that GetBuffer blocks on.
 */
package mhd.inet.tcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class InetTrance {
	private static final LinkedBlockingDeque<inf> events = new LinkedBlockingDeque<inf>();
	private static final Object lock = new Object();
	private static Socket socket; // 当前连接
	private static int handle = 0; // 当前连接句柄
	private static int lastHandle = 0;
	/** reset() 的次数: reset 之前开始的连接(上一个测试的重连)不再发事件 */
	private static volatile int resets = 0;
	/**
	 * 最后开始读事件的线程收事件。被替换的读线程(LongLeank.initTcpThread 重建 TcpThread 时旧线程还阻塞在
	 * GetBuffer 里)停在这里，不再取走新线程的事件。
	 */
	private static volatile Thread reader;
	private static final Map<Thread, Boolean> readers = new WeakHashMap<Thread, Boolean>();

	/**
	 * 连接服务器，成功返回句柄(>0)并发出状态 1 的事件；失败返回 -1 并发出状态 -1 的事件
	 */
	public static int MyConnect(String ip, int port) {
		int resetsAtStart = resets;
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(ip, port), 20000);
		} catch (Exception e) {
			close(s);
			// 调用方收到失败事件会马上重连，稍等再报告
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			if (resetsAtStart == resets) {
				events.add(new inf(0, -1, null));
			}
			return -1;
		}
		Socket old;
		int h;
		synchronized (lock) {
			if (resetsAtStart != resets) {
				close(s);
				return -1;
			}
			old = socket;
			h = ++lastHandle;
			socket = s;
			handle = h;
		}
		close(old);
		events.add(new inf(h, 1, null));
		ReadThread t = new ReadThread(s, h);
		t.setDaemon(true);
		t.start();
		return h;
	}

	/**
	 * 发送: 每个 char 的低 8 位是一个字节。句柄不是当前连接或写失败返回 false
	 */
	public static boolean MySend(int h, MBuffer buf) {
		Socket s;
		synchronized (lock) {
			if (socket == null || h != handle) {
				return false;
			}
			s = socket;
		}
		byte[] b = new byte[buf.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) buf.charAt(i);
		}
		try {
			OutputStream out = s.getOutputStream();
			synchronized (s) {
				out.write(b);
				out.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 断开当前连接(不发事件)并丢掉未取的事件，还在进行的连接也不再发事件: 测试结束时用，下一个测试从空的连接开始
	 */
	public static void reset() {
		Socket old;
		synchronized (lock) {
			old = socket;
			socket = null;
			handle = 0;
			resets++;
		}
		close(old);
		events.clear();
	}

	/**
	 * 阻塞到下一个事件；读线程被中断时返回状态 3 的事件(LongLeank 不处理)，让它检查是否该停下
	 */
	public static inf GetBuffer() {
		Thread me = Thread.currentThread();
		synchronized (lock) {
			if (!readers.containsKey(me)) {
				readers.put(me, Boolean.TRUE);
				reader = me;
			}
		}
		while (true) {
			try {
				synchronized (lock) {
					while (reader != me) {
						lock.wait();
					}
				}
				inf e = events.poll(1, TimeUnit.SECONDS);
				if (e != null) {
					if (reader == me) {
						return e;
					}
					events.putFirst(e);
				}
			} catch (InterruptedException e) {
				return new inf(0, 3, null);
			}
		}
	}

	private static void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** 读一个连接，数据作为状态 2 的事件；连接断开时(未被替换的)发出状态 0 的事件 */
	private static class ReadThread extends Thread {
		private Socket s;
		private int h;

		ReadThread(Socket s, int h) {
			this.s = s;
			this.h = h;
		}

		public void run() {
			byte[] b = new byte[8192];
			try {
				InputStream in = s.getInputStream();
				int n;
				while ((n = in.read(b)) != -1) {
					if (n > 0) {
						events.add(new inf(h, 2, new MBuffer(b, n)));
					}
				}
			} catch (IOException e) {
			}
			boolean current;
			synchronized (lock) {
				current = socket == s;
				if (current) {
					socket = null;
				}
			}
			close(s);
			if (current) {
				events.add(new inf(h, 0, null));
			}
		}
	}
}
