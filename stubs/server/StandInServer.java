/*
 * Stand-in for the app's backend, which is not part of this project. Tests and the start command run
 * it in-process on 127.0.0.1: HTTP POST on 8025 (body Encrytool.encrypt_XML(xml), reply the same way),
 * 8026 (uploads framed by Encrytool.encrypt_resouce, and the registration's plain XML) and GET on 8077
 * (uploaded and bundled files), GET on 80 (the magazine reader's pages), and the long link on 9527 (LongLinkServer). It keeps its state in memory, seeded from stubs/server/data.xml, and
 * computes every answer from that state and the request.
 */
package server;

import com.brasalix.util.DealXml;
import com.brasalix.util.Encrytool;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {
	public interface Handler {
		Reply handle(Request r);
	}

	public static final String HOST = "127.0.0.1";
	public final ServerData data;
	public final Accounts accounts;
	public LongLinkServer longLink;
	// state of the long link and single chat
	public final Chats chats;

	// state of circles
	public final Circles circles;
	public final CircleTab circleTab;

	// state of group chat, sharing, circle posts
	public final GroupChats groupChats;

	// state of discover and the magazine reader
	public final Discover discover;

	// state of settings
	public final Settings settings = new Settings();

	// state of friends' and recommended posts
	public final Posts posts;

	/** uploaded and bundled files served on 8077, by path */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Set<String> open = new HashSet<String>();
	private final List<HttpServer> http = new ArrayList<HttpServer>();

	public StandInServer(File dataFile) throws IOException {
		data = new ServerData(dataFile);
		loadFiles(new File(dataFile.getAbsoluteFile().getParentFile(), "files"), "");
		accounts = new Accounts(this);
		circles = new Circles(this);
		// The one place where request types (kk.f.ss, or kk.*.ss for any f) are dispatched.
		openOn("1.1.16", accounts::register);
		openOn("1.1.2", accounts::login);
		on("1.1.3", accounts::modifyUserInfo);
		on("1.1.14", accounts::modifyStatus);
		on("1.1.15", accounts::modifyDsLimit);
		on("2.*.3", accounts::profiles);
		// long link and single chat
		chats = new Chats(this);
		on("3.*.1", chats::send);
		on("3.*.2", chats::send);
		on("3.*.3", chats::send);

		// profiles and follows
		Profiles profiles = new Profiles(this);
		on("1.19.1", profiles::follow);
		on("1.19.2", profiles::unfollow);
		on("1.9.1", profiles::endFriendship);

		// circles
		circleTab = new CircleTab(this);
		on("1.23.1", circleTab::locate);
		on("6.*.14", circleTab::active);
		on("6.*.16", circleTab::search);
		on("6.*.13", circleTab::join);
		on("6.*.4", circleTab::quit);
		// member numbers of a circle: kk=1, the circle's f, ss by f (Kk1_fx_pack.pack_findUsers)
		for (String t : new String[] { "1.12.6", "1.2.16", "1.3.1", "1.4.2", "1.5.1" }) {
			on(t, circleTab::memberNumbers);
		}
		on("1.21.15", circleTab::applyHost);

		// group chat, input bar, sharing, circle posts
		groupChats = new GroupChats(this);
		on("4.*.1", groupChats::send);
		on("4.*.5", groupChats::send);
		on("4.*.6", groupChats::send);
		on("6.12.21", groupChats::forbiddenGroups);
		on("6.*.15", groupChats::onlineHost);
		on("6.*.2", groupChats::enterGroup);
		on("1.1.27", groupChats::addSharePoints);
		on("1.21.9", groupChats::keywords);
		on("5.*.5", groupChats::posts);

		// discover and the magazine reader
		discover = new Discover(this);
		on("2.24.6", discover::page);
		on("2.25.6", discover::page);
		on("2.26.6", discover::page);

		// settings
		on("1.10.1", settings::advise);
		on("1.1.19", settings::signStatus);
		on("1.1.18", settings::sign);

		// friends' posts, recommended posts, magazine issues
		posts = new Posts(this);
		Issues issues = new Issues(this);
		on("5.*.3", posts::friendsPosts);
		on("7.12.3", posts::recommended);
		on("1.20.1", issues::issues);
		on("1.20.2", issues::contents);

		// older screens
		OldScreens oldScreens = new OldScreens(this);
		on("1.4.1", oldScreens::schools);
		on("1.2.1", oldScreens::clubs);
	}

	/** The pictures beside the data file (files/...), served on 8077 by their path below files/. */
	private void loadFiles(File dir, String prefix) throws IOException {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				loadFiles(list[i], prefix + list[i].getName() + "/");
			} else {
				files.put(prefix + list[i].getName(), Files.readAllBytes(list[i].toPath()));
			}
		}
	}

	private void on(String type, Handler h) {
		handlers.put(type, h);
	}

	private void openOn(String type, Handler h) {
		on(type, h);
		open.add(type);
	}

	public static StandInServer start() throws IOException {
		return start(new File(System.getProperty("standin.data", "stubs/server/data.xml")));
	}

	public static StandInServer start(File dataFile) throws IOException {
		StandInServer s = new StandInServer(dataFile);
		s.listen(8025, new Post(s, true));
		s.listen(8026, new Post(s, false));
		s.listen(8077, s::serveFile);
		try {
			s.listen(80, s.discover::serveMagazine);
		} catch (IOException e) {
			// port 80 needs root; without it the reader's pages are not served
			System.err.println("stand-in server: port 80: " + e);
		}
		s.longLink = new LongLinkServer(s.accounts, 9527);
		return s;
	}

	private void listen(int port, HttpHandler h) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
		server.createContext("/", h);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		http.add(server);
	}

	public void stop() throws IOException {
		for (HttpServer s : http) {
			s.stop(0);
		}
		http.clear();
		longLink.stop();
	}

	/** Answers one parsed request. */
	public Reply dispatch(Request r) {
		String type = r.type();
		Handler h = handlers.get(type);
		String key = type;
		if (h == null) {
			key = r.get("kk") + ".*." + r.get("ss");
			h = handlers.get(key);
		}
		if (h == null) {
			return Reply.err("-1");
		}
		if (!open.contains(key) && !accounts.validSession(r.get("j"), r.get("su"))) {
			return Reply.err("-11");
		}
		return h.handle(r);
	}

	private void serveFile(HttpExchange ex) throws IOException {
		byte[] body = files.get(ex.getRequestURI().getPath().substring(1));
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** 8025: encrypted XML. 8026: plain XML, or [len][xmlLen][encrypted xml][file]. */
	private static class Post implements HttpHandler {
		private final StandInServer s;
		private final boolean encrypted;

		Post(StandInServer s, boolean encrypted) {
			this.s = s;
			this.encrypted = encrypted;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] body = ex.getRequestBody().readAllBytes();
			byte[] xml = body;
			byte[] file = null;
			if (encrypted) {
				xml = Encrytool.unencrypt_XML(body);
			} else if (body.length > 8 && body[0] != '<') {
				int xmlLen = ByteBuffer.wrap(body, 4, 4).getInt();
				xml = Encrytool.unencrypt_XML(Arrays.copyOfRange(body, 8, 8 + xmlLen));
				file = Arrays.copyOfRange(body, 8 + xmlLen, body.length);
			}
			Request r = new Request(new DealXml(new String(xml, StandardCharsets.UTF_8)).getres(), file);
			byte[] reply = Encrytool.encrypt_XML(s.dispatch(r).toXml().getBytes(StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on " + HOST + ": 80 8025 8026 8077 9527");
		Thread.currentThread().join();
	}
}
