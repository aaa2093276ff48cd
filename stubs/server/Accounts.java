/*
 * Part of the stand-in server (stubs/server): accounts, sessions and profiles.
 */
package server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Accounts {
	public static class Account {
		public final String dd;
		public String pwd;
		public String ssu;
		/** profile fields p1..p39 as the screens read them: p1 dd, p2 nickname, p3 age, p4 sex ("3" man, "2" woman) */
		public final Map<String, String> profile = new LinkedHashMap<String, String>();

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
				if (e.getKey().startsWith("p")) {
					acc.profile.put(e.getKey(), e.getValue());
				}
			}
			put(acc);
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

	/** kk=1 f=1 ss=16: a new account; answers dd, ssu and the default circle h */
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
		put(a);
		return new Reply().put("B", "0").put("h", "0").put("dd", a.dd).put("ssu", a.ssu);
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
