/*
 * Part of the stand-in server (stubs/server): the long link on port 9527.
 *
 * A client frame is [int32 length of the frame]['s' or 'r'][Encrytool.encrypt_XML("dd-ssu-1")]. An 's'
 * frame (hello and heartbeat) tells which account the connection belongs to and resends a message that
 * was sent but not acknowledged; an 'r' frame acknowledges the message sent last. Messages go out one at
 * a time: as an 's' frame [length]['s'][encrypted XML] when pushed, or after an 'r' as the client's own
 * 'r' frame followed by the message frame; an 'r' frame alone means nothing more is queued.
 */
package server;

import com.brasalix.util.Encrytool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LongLinkServer {
	private final Accounts accounts;
	private final int port;
	private ServerSocket listen;
	private Thread acceptor;
	/** messages not yet acknowledged, per account, oldest first; the first one may be in flight */
	private final Map<String, LinkedList<String>> queues = new HashMap<String, LinkedList<String>>();
	private final Map<String, Connection> online = new HashMap<String, Connection>();
	private final List<Connection> connections = new ArrayList<Connection>();
	/** when > 0, a message frame goes out in two writes, this many bytes first (as a slow network splits it) */
	public volatile int firstFragment;

	private class Connection extends Thread {
		final Socket socket;
		String dd;
		/** the first queued message has been sent and waits for its 'r' */
		boolean inFlight;

		Connection(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				while (true) {
					int len = in.readInt();
					byte[] rest = new byte[len - 4];
					in.readFully(rest);
					frame(this, (char) rest[0], len, rest);
				}
			} catch (IOException e) {
				closed(this);
			}
		}

		synchronized void write(byte[] b) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(b);
				out.flush();
			} catch (IOException e) {
				closed(this);
			}
		}
	}

	public LongLinkServer(Accounts accounts, int port) throws IOException {
		this.accounts = accounts;
		this.port = port;
		listen();
	}

	/** Listens (again, after stop()) for client connections; the queued messages stay. */
	public synchronized void listen() throws IOException {
		final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName(StandInServer.HOST));
		listen = socket;
		acceptor = new Thread() {
			@Override
			public void run() {
				try {
					while (true) {
						Connection c = new Connection(socket.accept());
						synchronized (LongLinkServer.this) {
							connections.add(c);
						}
						c.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private synchronized void frame(Connection c, char type, int len, byte[] rest) {
		String[] hello = new String(Encrytool.unencrypt_XML(Arrays.copyOfRange(rest, 1, rest.length)),
				StandardCharsets.UTF_8).split("-");
		if (hello.length < 2 || !accounts.validSession(hello[0], hello[1])) {
			return;
		}
		c.dd = hello[0];
		online.put(c.dd, c);
		LinkedList<String> q = queue(c.dd);
		if (type == 's') {
			c.inFlight = false;
			sendNext(c, null);
		} else if (type == 'r') {
			if (c.inFlight && !q.isEmpty()) {
				q.removeFirst();
			}
			c.inFlight = false;
			ByteBuffer echo = ByteBuffer.allocate(len).putInt(len).put(rest);
			sendNext(c, echo.array());
		}
	}

	/** Sends the first queued message, after the echoed 'r' frame when there is one. */
	private void sendNext(Connection c, byte[] echo) {
		LinkedList<String> q = queue(c.dd);
		if (q.isEmpty()) {
			if (echo != null) {
				c.write(echo);
			}
			return;
		}
		byte[] enc = Encrytool.encrypt_XML(q.getFirst().getBytes(StandardCharsets.UTF_8));
		int head = echo == null ? 0 : echo.length;
		ByteBuffer b = ByteBuffer.allocate(head + 5 + enc.length);
		if (echo != null) {
			b.put(echo);
		}
		b.putInt(5 + enc.length).put((byte) (echo == null ? 's' : 'r')).put(enc);
		c.inFlight = true;
		byte[] all = b.array();
		if (firstFragment > 0 && firstFragment < all.length) {
			c.write(Arrays.copyOfRange(all, 0, firstFragment));
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			all = Arrays.copyOfRange(all, firstFragment, all.length);
		}
		c.write(all);
	}

	private LinkedList<String> queue(String dd) {
		return queues.computeIfAbsent(dd, k -> new LinkedList<String>());
	}

	/** Queues a message for an account and sends it at once when the account is online and idle. */
	public synchronized void push(String dd, Reply message) {
		queue(dd).add(message.toXml());
		Connection c = online.get(dd);
		if (c != null && !c.inFlight) {
			sendNext(c, null);
		}
	}

	public synchronized boolean isOnline(String dd) {
		return online.containsKey(dd);
	}

	/** Messages queued for an account and not yet acknowledged. */
	public synchronized int pending(String dd) {
		return queue(dd).size();
	}

	private synchronized void closed(Connection c) {
		if (c.dd != null && online.get(c.dd) == c) {
			online.remove(c.dd);
		}
		connections.remove(c);
		try {
			c.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Drops every client connection; the listening socket stays open. */
	public synchronized void dropConnections() {
		for (Connection c : new ArrayList<Connection>(connections)) {
			closed(c);
		}
	}

	/** Stops listening and drops every client connection. */
	public synchronized void stop() throws IOException {
		listen.close();
		dropConnections();
		// the port is released only once the accepting thread has left accept()
		try {
			acceptor.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
