/*
 * Part of the stand-in server (stubs/server): circles (groups) and who belongs to each.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Circles {
	/** circles by gno, each with its fields (gno, gna, gco, gty, f, ...) from the data file or made by joining */
	private final Map<String, Map<String, String>> byGno = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
	/** members whose host application was accepted, by gno (member records with host="1") */
	private final Map<String, Set<String>> hosts = new HashMap<String, Set<String>>();

	public Circles(StandInServer server) {
		for (Map<String, String> c : server.data.records("circle")) {
			byGno.put(c.get("gno"), new LinkedHashMap<String, String>(c));
		}
		for (Map<String, String> m : server.data.records("member")) {
			join(m.get("gno"), m.get("dd"));
			if ("1".equals(m.get("host"))) {
				addHost(m.get("gno"), m.get("dd"));
			}
		}
	}

	public synchronized Map<String, String> get(String gno) {
		return byGno.get(gno);
	}

	public synchronized List<Map<String, String>> all() {
		return new ArrayList<Map<String, String>>(byGno.values());
	}

	public synchronized void add(Map<String, String> circle) {
		byGno.put(circle.get("gno"), new LinkedHashMap<String, String>(circle));
	}

	public synchronized void join(String gno, String dd) {
		members.computeIfAbsent(gno, k -> new LinkedHashSet<String>()).add(dd);
	}

	public synchronized void quit(String gno, String dd) {
		Set<String> s = members.get(gno);
		if (s != null) {
			s.remove(dd);
		}
	}

	public synchronized Set<String> members(String gno) {
		return new LinkedHashSet<String>(members.getOrDefault(gno, Collections.emptySet()));
	}

	/** dd becomes a host of the circle gno (an accepted host application) */
	public synchronized void addHost(String gno, String dd) {
		hosts.computeIfAbsent(gno, k -> new LinkedHashSet<String>()).add(dd);
	}

	public synchronized Set<String> hosts(String gno) {
		return new LinkedHashSet<String>(hosts.getOrDefault(gno, Collections.emptySet()));
	}
}
