/*
 * Part of the stand-in server (stubs/server): the circles' group chat (kk=4 text, gift to the host,
 * expression), the circle's online host, forbidden groups, receiving or refusing a group's messages,
 * the share points, the sensitive words and the circles' posts.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupChats {
	/** posts per page of kk=5 ss=5 */
	public static final int PAGE = 10;
	/** points a share brings, once per account */
	public static final int SHARE_POINTS = 100;

	private final StandInServer server;
	/** messages sent to each circle (by gno), oldest first, as they were pushed */
	private final Map<String, List<Map<String, String>>> messages = new HashMap<String, List<Map<String, String>>>();
	/** posts of each circle (by gno): dd, nik, sex, icon, tim, det, dir, up, bcc, sno */
	private final Map<String, List<Map<String, String>>> posts = new HashMap<String, List<Map<String, String>>>();
	/** groups nobody may send to: gno, and f when only that type is forbidden */
	public final List<Map<String, String>> forbidden;
	private final List<String> keywords = new ArrayList<String>();
	/** accounts that have had their share points */
	private final Set<String> shared = new HashSet<String>();

	public GroupChats(StandInServer server) {
		this.server = server;
		forbidden = server.data.records("forbid");
		for (Map<String, String> k : server.data.records("keyword")) {
			keywords.add(k.get("wrod"));
		}
		for (Map<String, String> p : server.data.records("circlepost")) {
			addPost(p);
		}
	}

	public synchronized List<Map<String, String>> messages(String gno) {
		return new ArrayList<Map<String, String>>(messages.getOrDefault(gno, Collections.emptyList()));
	}

	/** A post of the circle gno (the record's other fields are the post row). */
	public synchronized void addPost(Map<String, String> record) {
		Map<String, String> row = new LinkedHashMap<String, String>(record);
		List<Map<String, String>> l = posts.computeIfAbsent(row.remove("gno"), k -> new ArrayList<Map<String, String>>());
		l.add(row);
		// newest first
		l.sort(Comparator.comparing((Map<String, String> p) -> p.get("tim")).reversed());
	}

	/**
	 * kk=4 ss=1 text (p1), ss=5 gift to the host (gift, point, host*), ss=6 expression (gift): p1 "1"
	 * when stored for the circle h and pushed to its other members online; "-71" when the sender's
	 * points (p38) are fewer than the gift's; "0" for a forbidden group or a bad gift.
	 */
	public Reply send(Request r) {
		String gno = r.get("h");
		String f = r.get("f");
		String ss = r.get("ss");
		Reply reply = Reply.echo(r);
		if (gno == null || isForbidden(gno, f)) {
			return reply.put("p1", "0");
		}
		Map<String, String> msg = new LinkedHashMap<String, String>(r.head);
		msg.remove("su");
		msg.remove("B");
		if ("5".equals(ss)) {
			Map<String, String> profile = server.accounts.get(r.get("j")).profile;
			int point = number(r.get("point"));
			int have = number(profile.get("p38"));
			if (point <= 0) {
				return reply.put("p1", "0");
			}
			if (have < point) {
				return reply.put("p1", "-71");
			}
			profile.put("p38", String.valueOf(have - point));
			msg.put("p1", "[礼物]");
		} else if ("6".equals(ss)) {
			msg.put("p1", "[表情]");
		}
		// q6 is the circle's region code; the receiver takes the group from it: f 12 -> q6,
		// f 3/5 -> f + q6, other f keep h and m.
		Map<String, String> circle = server.circles.get(gno);
		String q6 = circle != null ? circle.get("gco") : gno;
		msg.put("h", gno);
		msg.put("m", gno);
		msg.put("q6", q6);
		msg.put("p3", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		synchronized (this) {
			messages.computeIfAbsent(gno, k -> new ArrayList<Map<String, String>>()).add(msg);
		}
		for (String dd : server.circles.members(gno)) {
			if (!dd.equals(r.get("j")) && server.longLink.isOnline(dd)) {
				Reply push = new Reply();
				push.head.putAll(msg);
				server.longLink.push(dd, push);
			}
		}
		return reply.put("p1", "1");
	}

	private boolean isForbidden(String gno, String f) {
		for (Map<String, String> g : forbidden) {
			if (gno.equals(g.get("gno")) && (g.get("f") == null || g.get("f").equals(f))) {
				return true;
			}
		}
		return false;
	}

	/** kk=6 f=12 ss=21: one row per forbidden group (gno, f) */
	public Reply forbiddenGroups(Request r) {
		Reply reply = Reply.echo(r);
		for (Map<String, String> g : forbidden) {
			reply.row(g);
		}
		return reply;
	}

	/** kk=6 ss=15: err "1" with the circle's (gno) host: a member made host, online; err "0" none */
	public Reply onlineHost(Request r) {
		String gno = r.get("gno");
		Reply reply = Reply.echo(r);
		for (String dd : server.circles.hosts(gno)) {
			if (server.circles.members(gno).contains(dd) && server.longLink.isOnline(dd)) {
				Map<String, String> p = server.accounts.get(dd).profile;
				return reply.put("err", "1").put("h", gno).put("hostdd", dd).put("hostnik", p.get("p2"))
						.put("hostsex", p.get("p4")).put("hostage", p.get("p3")).put("hosticon", p.get("p33"));
			}
		}
		return reply.put("err", "0");
	}

	/** kk=6 ss=2 receive the group's (x1 gno) messages again: back among its members */
	public Reply enterGroup(Request r) {
		server.circles.join(r.group(), r.get("j"));
		return Reply.echo(r).put("err", "1");
	}

	/**
	 * kk=1 f=1 ss=27: the share points, once per account: err "1" added, "-68" no phone (neither in
	 * the request nor recorded by the phone change), "-69" already had them.
	 */
	public synchronized Reply addSharePoints(Request r) {
		Accounts.Account a = server.accounts.get(r.get("j"));
		String phone = r.get("phone") != null ? r.get("phone") : a.profile.get("phone");
		if (phone == null || phone.isEmpty()) {
			return Reply.echo(r).put("err", "-68");
		}
		if (!shared.add(a.dd)) {
			return Reply.echo(r).put("err", "-69");
		}
		a.profile.put("p38", String.valueOf(number(a.profile.get("p38")) + SHARE_POINTS));
		return Reply.echo(r).put("err", "1");
	}

	/** kk=1 f=21 ss=9: one row per sensitive word (wrod) */
	public Reply keywords(Request r) {
		Reply reply = Reply.echo(r);
		for (String w : keywords) {
			reply.row(Collections.singletonMap("wrod", w));
		}
		return reply;
	}

	/** kk=5 ss=5: page ind (from 1) of the circle's (h) posts, newest first; none past the last */
	public synchronized Reply posts(Request r) {
		return Reply.echo(r).page(posts.getOrDefault(r.get("h"), Collections.emptyList()), r.get("ind"), PAGE);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
