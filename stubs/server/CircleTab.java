/*
 * Part of the stand-in server (stubs/server): the circle tab: the circle of a place, active
 * circles, keyword search, joining and quitting, the member numbers of a circle, host applications.
 */
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CircleTab {
	/** a place farther than this from every region's centre has no region */
	static final double MAX_KM = 100;
	/** gty of a circle by its f (the client's mapping: gty 1→f 2, 2→12, 5→5, 6→3, 7→4) */
	static final Map<String, String> GTY_BY_F = Map.of("2", "1", "12", "2", "5", "5", "3", "6", "4", "7");

	private final StandInServer server;
	/** regions by code: code, name, province, lat, lon (from data records "region") */
	private final Map<String, Map<String, String>> regions = new LinkedHashMap<String, Map<String, String>>();
	/** the region last located for a device (an account's registration mac) */
	private final Map<String, String> regionByMac = new HashMap<String, String>();

	public CircleTab(StandInServer server) {
		this.server = server;
		for (Map<String, String> r : server.data.records("region")) {
			regions.put(r.get("code"), r);
		}
	}

	/** The nearest region within MAX_KM of the place, or null. */
	Map<String, String> regionAt(double lat, double lon) {
		Map<String, String> best = null;
		double bestKm = MAX_KM;
		for (Map<String, String> r : regions.values()) {
			double dLat = Math.toRadians(Double.parseDouble(r.get("lat")) - lat);
			double dLon = Math.toRadians(Double.parseDouble(r.get("lon")) - lon) * Math.cos(Math.toRadians(lat));
			double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
			if (km < bestKm) {
				best = r;
				bestKm = km;
			}
		}
		return best;
	}

	/** The region's own circle (同城交友圈, gno = region code), or "0" when it has none. */
	String regionCircle(String code) {
		Map<String, String> c = code == null ? null : server.circles.get(code);
		return c != null && "2".equals(c.get("gty")) ? code : "0";
	}

	/** The default circle of a new account: that of the region its device was last located in. */
	public synchronized String deviceCircle(String mac) {
		return regionCircle(mac == null || mac.isEmpty() ? null : regionByMac.get(mac));
	}

	/** kk=1 f=23 ss=1: h the circle of the place ("0" none), which j joins; co3 region code, ad3 province, ad2 city */
	public Reply locate(Request r) {
		Reply reply = Reply.echo(r);
		Map<String, String> region;
		try {
			region = regionAt(Double.parseDouble(r.get("lat")), Double.parseDouble(r.get("lon")));
		} catch (RuntimeException e) {
			return reply.put("h", "0");
		}
		if (region == null) {
			return reply.put("h", "0");
		}
		String mac = server.accounts.get(r.get("j")).mac;
		if (mac != null && !mac.isEmpty()) {
			synchronized (this) {
				regionByMac.put(mac, region.get("code"));
			}
		}
		String h = regionCircle(region.get("code"));
		if (!"0".equals(h)) {
			server.circles.join(h, r.get("j"));
		}
		return reply.put("h", h).put("co3", region.get("code"))
				.put("ad3", region.get("province")).put("ad2", region.get("name"));
	}

	private static Map<String, String> row(Map<String, String> c) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (String k : new String[] { "gno", "gna", "gco", "gty" }) {
			row.put(k, c.get(k));
		}
		return row;
	}

	/** kk=6 ss=14: circles with members, the most members first */
	public Reply active(Request r) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : server.circles.all()) {
			if (!server.circles.members(c.get("gno")).isEmpty()) {
				list.add(c);
			}
		}
		list.sort((a, b) -> server.circles.members(b.get("gno")).size() - server.circles.members(a.get("gno")).size());
		Reply reply = Reply.echo(r);
		for (Map<String, String> c : list) {
			reply.row(row(c));
		}
		return reply;
	}

	/** kk=6 ss=16: circles whose name or region (city, province) contains the keyword rege */
	public Reply search(Request r) {
		String key = r.get("rege") == null ? "" : r.get("rege");
		Reply reply = Reply.echo(r);
		for (Map<String, String> c : server.circles.all()) {
			Map<String, String> region = regions.get(c.get("gco"));
			String text = c.get("gna") + (region == null ? "" : region.get("name") + region.get("province"));
			if (text.contains(key)) {
				reply.row(row(c));
			}
		}
		return reply;
	}

	/** kk=6 ss=13: j joins circle h (x1 gno, gna, gco); an unknown circle is made with the head's f */
	public Reply join(Request r) {
		Map<String, String> x = r.rows.isEmpty() ? new HashMap<String, String>() : r.rows.get(0);
		String gno = r.group();
		if (gno == null || gno.isEmpty() || "0".equals(gno)) {
			return Reply.echo(r).put("err", "-2");
		}
		if (server.circles.get(gno) == null) {
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("gno", gno);
			c.put("gna", x.get("gna"));
			c.put("gco", x.get("gco"));
			c.put("gty", GTY_BY_F.get(r.get("f")));
			c.put("f", r.get("f"));
			server.circles.add(c);
		}
		server.circles.join(gno, r.get("j"));
		return Reply.echo(r).put("err", "1");
	}

	/** kk=6 ss=4: j leaves circle x1 gno (or h) */
	public Reply quit(Request r) {
		server.circles.quit(r.group(), r.get("j"));
		return Reply.echo(r).put("err", "1");
	}

	/** kk=1 (f = circle's f) find users: one row p1 per member of gno but the asker; sex "2"/"3" keeps that sex only */
	public Reply memberNumbers(Request r) {
		String sex = r.get("sex");
		Reply reply = Reply.echo(r).put("B", "0");
		for (String dd : server.circles.members(r.get("gno"))) {
			Accounts.Account a = server.accounts.get(dd);
			if (a != null && !dd.equals(r.get("j")) && (sex == null || "1".equals(sex) || sex.equals(a.profile.get("p4")))) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("p1", dd);
				reply.row(row);
			}
		}
		return reply;
	}

	/** kk=1 f=21 ss=15: j applies to host circle x1 gno and is accepted as its host; err "1", "-2" unknown circle */
	public Reply applyHost(Request r) {
		String gno = r.group();
		if (gno == null || server.circles.get(gno) == null) {
			return Reply.echo(r).put("err", "-2");
		}
		server.circles.addHost(gno, r.get("j"));
		return Reply.echo(r).put("err", "1");
	}
}
