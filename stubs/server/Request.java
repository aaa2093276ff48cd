/*
 * Part of the stand-in server (stubs/server): the app's backend is not here, so tests and the start
 * command run this small replacement on 127.0.0.1.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;

/** One request: row 0 holds the head and body leaves, rows the x1..xn blocks, file an upload. */
public class Request {
	public final HashMap<String, String> head;
	public final ArrayList<HashMap<String, String>> rows;
	public final byte[] file;

	public Request(ArrayList<HashMap<String, String>> parsed, byte[] file) {
		this.head = parsed.isEmpty() ? new HashMap<String, String>() : parsed.get(0);
		this.rows = new ArrayList<HashMap<String, String>>(parsed.subList(Math.min(1, parsed.size()), parsed.size()));
		this.file = file;
	}

	public String get(String key) {
		return head.get(key);
	}

	/** The group the request is about: x1's gno, else the head's h. */
	public String group() {
		String gno = rows.isEmpty() ? null : rows.get(0).get("gno");
		return gno != null ? gno : get("h");
	}

	/** kk.f.ss of the request */
	public String type() {
		return get("kk") + "." + get("f") + "." + get("ss");
	}
}
