/*
 * Part of the stand-in server (stubs/server): what the older screens send. School and night-club lists
 * by region code (Select_School, SelectSchool, SelectNightClub), the sensitive words, and the group text of ChatActivity_for_Group.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldScreens {
	private final StandInServer server;
	/** schools and clubs by region code, each row without its code */
	private final Map<String, List<Map<String, String>>> schools = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, List<Map<String, String>>> clubs = new HashMap<String, List<Map<String, String>>>();
	private final List<String> keywords = new ArrayList<String>();

	public OldScreens(StandInServer server) {
		this.server = server;
		byCode(server.data.records("school"), schools);
		byCode(server.data.records("club"), clubs);
		for (Map<String, String> k : server.data.records("keyword")) {
			keywords.add(k.get("wrod"));
		}
	}

	private static void byCode(List<Map<String, String>> records, Map<String, List<Map<String, String>>> into) {
		for (Map<String, String> rec : records) {
			Map<String, String> row = new LinkedHashMap<String, String>(rec);
			String code = row.remove("code");
			if (!into.containsKey(code)) {
				into.put(code, new ArrayList<Map<String, String>>());
			}
			into.get(code).add(row);
		}
	}

	/** kk=1 f=4 ss=1: the schools of region gno; err "1" and one row (gno, gna) each, "0" without a code */
	public Reply schools(Request r) {
		return list(schools, r.get("gno"));
	}

	/** kk=1 f=2 ss=1: the night clubs of region gno; rows gno, p1 image, p2 name, p3 lon, p4 lat, p5 text */
	public Reply clubs(Request r) {
		return list(clubs, r.get("gno"));
	}

	private static synchronized Reply list(Map<String, List<Map<String, String>>> by, String code) {
		if (code == null || code.isEmpty()) {
			return Reply.err("0");
		}
		Reply reply = Reply.err("1");
		if (by.containsKey(code)) {
			for (Map<String, String> row : by.get(code)) {
				reply.row(row);
			}
		}
		return reply;
	}

	/** kk=1 f=21 ss=9: the sensitive words, one row (wrod) each */
	public synchronized Reply keywords(Request r) {
		Reply reply = new Reply().put("bh", r.get("bh"));
		for (String w : keywords) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("wrod", w);
			reply.row(row);
		}
		return reply;
	}

	/**
	 * kk=4 ss=1 (any f): a text to circle h from a member of it. p1 "1" (bh echoed) and a kk=4 push to
	 * every other member; q6 of the push is the circle's code (h without the f prefix for f 3 and 5).
	 * p1 "0" for a sender outside the circle or an empty text.
	 */
	public Reply groupText(Request r) {
		String gno = r.get("h");
		String f = r.get("f");
		String j = r.get("j");
		Reply reply = new Reply().put("bh", r.get("bh"));
		String text = r.get("p1");
		if (gno == null || text == null || text.isEmpty() || !server.circles.members(gno).contains(j)) {
			return reply.put("p1", "0");
		}
		String q6 = ("3".equals(f) || "5".equals(f)) && gno.startsWith(f) ? gno.substring(1) : gno;
		Reply push = new Reply().put("kk", "4").put("f", f).put("ss", "1").put("j", j).put("h", gno)
				.put("m", gno).put("bh", r.get("bh")).put("p1", text)
				.put("p3", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		for (String q : new String[] { "q1", "q2", "q3", "q4", "q5", "q7" }) {
			push.put(q, r.get(q));
		}
		push.put("q6", q6);
		for (String dd : server.circles.members(gno)) {
			if (!dd.equals(j)) {
				server.longLink.push(dd, push);
			}
		}
		return reply.put("p1", "1");
	}
}
