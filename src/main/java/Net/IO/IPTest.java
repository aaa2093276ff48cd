/*
 * Checks whether host:port accepts a TCP connection. connect() starts a new thread that opens a
 * socket with a 20-second timeout. On success it passes the start and end times to the registered
 * listener. A failed connect only prints the stack trace.
 */
package Net.IO;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 探测服务器地址: 在后台线程连接 host:port，连上后回调 onConnect(开始时间, 结束时间, 地址, 端口)
 */
public class IPTest {
	private String host;
	private int port;
	private OnConnectLisentener lisentener;

	public interface OnConnectLisentener {
		void onConnect(long startMs, long endMs, String ip, int port);
	}

	public IPTest(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setOnConnectLisentener(OnConnectLisentener lisentener) {
		this.lisentener = lisentener;
	}

	/**
	 * 连不上时不回调
	 */
	public void connect() {
		new Thread() {
			public void run() {
				long st = System.currentTimeMillis();
				Socket s = new Socket();
				try {
					s.connect(new InetSocketAddress(host, port), 20000);
					long et = System.currentTimeMillis();
					if (lisentener != null) {
						// The listener is called on the probe thread, not the UI thread; endMs
						// minus startMs is the connect time.
						lisentener.onConnect(st, et, host, port);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						s.close();
					} catch (IOException e) {
					}
				}
			}
		}.start();
	}
}
