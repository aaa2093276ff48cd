/*
 * Part of the stand-in server (stubs/server): what the older screens send. School and night-club lists
 * by region code (Select_School, SelectSchool, SelectNightClub).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OldScreens {
	/** schools and clubs by region code, each row without its code */
	private final Map<String, List<Map<String, String>>> schools = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, List<Map<String, String>>> clubs = new HashMap<String, List<Map<String, String>>>();

	public OldScreens(StandInServer server) {
		byCode(server.data.records("school"), schools);
		byCode(server.data.records("club"), clubs);
	}

	private static void byCode(List<Map<String, String>> records, Map<String, List<Map<String, String>>> into) {
		for (Map<String, String> rec : records) {
			Map<String, String> row = new LinkedHashMap<String, String>(rec);
			into.computeIfAbsent(row.remove("code"), k -> new ArrayList<Map<String, String>>()).add(row);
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

	private static Reply list(Map<String, List<Map<String, String>>> by, String code) {
		if (code == null || code.isEmpty()) {
			return Reply.err("0");
		}
		Reply reply = Reply.err("1");
		for (Map<String, String> row : by.getOrDefault(code, Collections.emptyList())) {
			reply.row(row);
		}
		return reply;
	}
}
