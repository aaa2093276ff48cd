/*
 * Part of the stand-in server (stubs/server): one-to-one chat (kk=3). A message is stored, answered
 * with p1 "1" (bh, j, m echoed) and queued for the receiver's long link; a voice note (ss 2) or a
 * picture (ss 3) comes with its file on 8026, which is then served on 8077 under the path pushed as p1.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chats {
	/** the keys of a sent message that the receiver gets */
	private static final String[] PUSHED = { "kk", "f", "ss", "h", "bh", "j", "m", "p1", "p3", "q1", "q2", "q3", "q4",
			"q5", "q6", "q7", "q8" };
	private final StandInServer server;
	/** every message sent, oldest first */
	public final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();

	public Chats(StandInServer server) {
		this.server = server;
	}

	/** kk=3 ss=1 text (8025), ss=2 voice and ss=3 picture with their file (8026) */
	public Reply send(Request r) {
		Reply reply = new Reply().put("bh", r.get("bh")).put("j", r.get("j")).put("m", r.get("m"));
		String ss = r.get("ss");
		boolean withFile = "2".equals(ss) || "3".equals(ss);
		if (server.accounts.get(r.get("m")) == null || r.get("p1") == null || r.get("p1").isEmpty()
				|| withFile && (r.file == null || r.file.length == 0)) {
			return reply.put("p1", "0");
		}
		Map<String, String> msg = new LinkedHashMap<String, String>();
		for (String key : PUSHED) {
			msg.put(key, r.get(key));
		}
		msg.put("p3", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if (withFile) {
			String path = "chat/" + r.get("j") + "_" + r.get("p1");
			server.files.put(path, r.file);
			msg.put("p1", path);
		}
		synchronized (this) {
			messages.add(msg);
		}
		Reply push = new Reply();
		push.head.putAll(msg);
		server.longLink.push(r.get("m"), push);
		return reply.put("p1", "1");
	}
}
