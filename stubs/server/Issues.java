/*
 * Part of the stand-in server (stubs/server): magazine issues by type and their contents (issue 10).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Issues {
	/** issues as the client reads them: p1 issue number, p2 cover, p3 title; and their type */
	private final List<Map<String, String>> issues = new ArrayList<Map<String, String>>();
	private final List<String> types = new ArrayList<String>();
	/** contents: the issue number, and the row p1 picture, p2 caption */
	private final List<String> ofIssue = new ArrayList<String>();
	private final List<Map<String, String>> contents = new ArrayList<Map<String, String>>();

	public Issues(StandInServer server) {
		for (Map<String, String> i : server.data.records("issue")) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("p1", i.get("qkh"));
			row.put("p2", i.get("cover"));
			row.put("p3", i.get("title"));
			issues.add(row);
			types.add(i.get("type"));
		}
		for (Map<String, String> c : server.data.records("issuepage")) {
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("p1", c.get("pic"));
			row.put("p2", c.get("text"));
			ofIssue.add(c.get("qkh"));
			contents.add(row);
		}
	}

	/** kk=1 f=20 ss=1: page ind of the issues of this type */
	public Reply issues(Request r) {
		return Posts.page(r, select(types, r.get("type"), issues), 20);
	}

	/** kk=1 f=20 ss=2: the contents of issue qkh (none for an unknown one) */
	public Reply contents(Request r) {
		return Posts.page(r, select(ofIssue, r.get("qkh"), contents), contents.size() + 1);
	}

	private static List<Map<String, String>> select(List<String> keys, String key, List<Map<String, String>> rows) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (int i = 0; i < rows.size(); i++) {
			if (keys.get(i).equals(key)) {
				out.add(rows.get(i));
			}
		}
		return out;
	}
}
