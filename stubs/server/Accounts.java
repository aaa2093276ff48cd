/*
 * Part of the stand-in server (stubs/server): accounts, sessions and profiles.
 */
package server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Accounts {
	public static class Account {
		public final String dd;
		public String pwd;
		public String ssu;
		/** the device it was registered on (registration's mac) */
		public String mac;
		/** profile fields p1..p39 as the screens read them: p1 dd, p2 nickname, p3 age, p4 sex ("3" man, "2" woman) */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();

		/** the accounts this one follows ("likes") */
		public final Set<String> follows = new HashSet<String>();

		Account(String dd, String pwd) {
			this.dd = dd;
			this.pwd = pwd;
			profile.put("p1", dd);
		}
	}

	private final StandInServer server;
	private final Map<String, Account> byDd = new HashMap<String, Account>();
	private int nextDd = 10001;
	/** the app version the server offers, and the oldest it still serves */
	public String currentVersion;
	public String minimumVersion;

	public Accounts(StandInServer server) {
		this.server = server;
		Map<String, String> v = server.data.records("version").get(0);
		currentVersion = v.get("current");
		minimumVersion = v.get("minimum");
		for (Map<String, String> a : server.data.records("account")) {
			Account acc = new Account(a.get("dd"), a.get("pwd"));
			for (Map.Entry<String, String> e : a.entrySet()) {
				if (e.getKey().matches("p\\d+")) {
					acc.profile.put(e.getKey(), e.getValue());
				}
			}
			put(acc);
		}
		for (Map<String, String> f : server.data.records("follow")) {
			get(f.get("from")).follows.add(f.get("to"));
		}
	}

	private synchronized void put(Account a) {
		byDd.put(a.dd, a);
		nextDd = Math.max(nextDd, Integer.parseInt(a.dd) + 1);
	}

	public synchronized Account get(String dd) {
		return dd == null ? null : byDd.get(dd);
	}

	public synchronized boolean validSession(String dd, String ssu) {
		Account a = get(dd);
		return a != null && a.ssu != null && a.ssu.equals(ssu);
	}

	/** kk=1 f=1 ss=16: a new account; answers dd, ssu and the default circle h (that of the device's region, or "0") */
	public synchronized Reply register(Request r) {
		String pwd = r.get("pwd");
		String nik = r.get("nik");
		if (pwd == null || pwd.isEmpty() || nik == null || nik.isEmpty()) {
			return new Reply();
		}
		Account a = new Account(String.valueOf(nextDd), pwd);
		a.profile.put("p2", nik);
		a.profile.put("p3", "18");
		a.profile.put("p4", r.get("uty"));
		a.profile.put("p38", "0");
		a.ssu = newSsu();
		a.mac = r.get("mac");
		put(a);
		return new Reply().put("B", "0").put("h", server.circleTab.deviceCircle(a.mac)).put("dd", a.dd).put("ssu", a.ssu);
	}

	/**
	 * kk=1 f=1 ss=2: err "1" with dd and a new ssu, "-12" wrong password, "-13" no such account;
	 * update "2" when the client's version (p6) is below the minimum, "1" below the current one.
	 */
	public synchronized Reply login(Request r) {
		Account a = get(r.get("p2"));
		if (a == null) {
			return Reply.err("-13");
		}
		if (!a.pwd.equals(r.get("p3"))) {
			return Reply.err("-12");
		}
		String version = r.get("p6");
		String update = "0";
		if (compareVersions(version, minimumVersion) < 0) {
			update = "2";
		} else if (compareVersions(version, currentVersion) < 0) {
			update = "1";
		}
		if (!"2".equals(update)) {
			a.ssu = newSsu();
		}
		return Reply.err("1").put("dd", a.dd).put("ssu", a.ssu).put("update", update);
	}

	/** kk=2 ss=3 (any f): one x-row per known account asked for, p30/p31/p32 as seen by the requester j */
	public synchronized Reply profiles(Request r) {
		Reply reply = Reply.echo(r);
		for (Map<String, String> row : r.rows) {
			Map<String, String> p = profile(row.get("p1"), r.get("j"));
			if (p != null) {
				reply.row(p);
			}
		}
		return reply;
	}

	/** An account's profile as the viewer sees it, or null for an unknown dd. */
	private synchronized Map<String, String> profile(String dd, String viewer) {
		Account a = get(dd);
		if (a == null) {
			return null;
		}
		Map<String, String> p = new LinkedHashMap<String, String>(a.profile);
		Account v = get(viewer);
		if (a.follows.contains(viewer)) {
			p.put("p30", "1");
		}
		if (v != null && v.follows.contains(dd)) {
			p.put("p31", "1");
		}
		int followers = 0;
		for (Account o : byDd.values()) {
			if (o.follows.contains(dd)) {
				followers++;
			}
		}
		p.put("p32", String.valueOf(followers));
		return p;
	}

	/** kk=1 f=1 ss=3: p1 picks the field: "7" phone (11 digits, 1…), "18" password (p3 the old one), "9" email; p2 the value */
	public synchronized Reply modifyUserInfo(Request r) {
		Account a = get(r.get("j"));
		String field = r.get("p1");
		String value = r.get("p2");
		if ("18".equals(field)) {
			if (!a.pwd.equals(r.get("p3"))) {
				return new Reply().put("p1", "-12");
			}
			if (value == null || value.length() < 4) {
				return new Reply().put("p1", "0");
			}
			a.pwd = value;
		} else if ("7".equals(field)) {
			if (value == null || !value.matches("1\\d{10}")) {
				return new Reply().put("p1", "0");
			}
			a.profile.put("phone", value);
		} else if ("9".equals(field)) {
			a.profile.put("email", value);
		} else {
			return new Reply().put("p1", "0");
		}
		return new Reply().put("p1", "1");
	}

	/** kk=1 f=1 ss=14: own status, "13" invisible (profile p34 set) or "14" online */
	public synchronized Reply modifyStatus(Request r) {
		Account a = get(r.get("j"));
		if ("13".equals(r.get("p1"))) {
			a.profile.put("p34", "1");
		} else {
			a.profile.remove("p34");
		}
		return new Reply().put("p1", "1");
	}

	/** kk=1 f=1 ss=15: who may start a conversation ("0" everyone, "1" those I like, "2" nobody), profile p36 */
	public synchronized Reply modifyDsLimit(Request r) {
		get(r.get("j")).profile.put("p36", r.get("p1"));
		return new Reply().put("p1", "1");
	}

	private static String newSsu() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "0" : a).split("\\.");
		String[] y = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
