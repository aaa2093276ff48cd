/*
 * Part of the stand-in server (stubs/server): magazine issues by type and their contents.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Issues {
	/** issues: qkh (issue number), type, title, cover; their pages: qkh, pic, text */
	private final List<Map<String, String>> issues;
	private final List<Map<String, String>> pages;

	public Issues(StandInServer server) {
		issues = server.data.records("issue");
		pages = server.data.records("issuepage");
	}

	/** kk=1 f=20 ss=1: page ind of the issues of this type, rows p1 issue number, p2 cover, p3 title */
	public Reply issues(Request r) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> i : issues) {
			if (i.get("type").equals(r.get("type"))) {
				rows.add(row(i.get("qkh"), i.get("cover"), i.get("title")));
			}
		}
		return Reply.echo(r).page(rows, r.get("ind"), 20);
	}

	/** kk=1 f=20 ss=2: the contents of issue qkh (none for an unknown one), rows p1 picture, p2 caption */
	public Reply contents(Request r) {
		Reply reply = Reply.echo(r);
		for (Map<String, String> c : pages) {
			if (c.get("qkh").equals(r.get("qkh"))) {
				reply.row(row(c.get("pic"), c.get("text")));
			}
		}
		return reply;
	}

	/** p1, p2, ... in order */
	private static Map<String, String> row(String... values) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			row.put("p" + (i + 1), values[i]);
		}
		return row;
	}
}
