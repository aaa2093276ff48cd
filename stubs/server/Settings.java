/*
 * Part of the stand-in server (stubs/server): advice and the daily sign-in of the settings screens.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Settings {
	/** advice kept, oldest first: dd, p1 (text), time */
	public final List<Map<String, String>> advice = new ArrayList<Map<String, String>>();
	/** the day each account signed in last; signed in means signed in today */
	private final Map<String, LocalDate> signedIn = new HashMap<String, LocalDate>();

	/** kk=1 f=10 ss=1: keeps the advice p1; p1 "1" kept, "0" for an empty text */
	public synchronized Reply advise(Request r) {
		String text = r.get("p1");
		if (text == null || text.trim().isEmpty()) {
			return new Reply().put("p1", "0");
		}
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("dd", r.get("j"));
		a.put("p1", text);
		a.put("time", String.valueOf(System.currentTimeMillis()));
		advice.add(a);
		return new Reply().put("p1", "1");
	}

	public synchronized boolean isSignedIn(String dd) {
		return LocalDate.now().equals(signedIn.get(dd));
	}

	/** kk=1 f=1 ss=19: err "1" signed in today, "0" not */
	public synchronized Reply signStatus(Request r) {
		return Reply.err(isSignedIn(r.get("j")) ? "1" : "0");
	}

	/** kk=1 f=1 ss=18: on "1" signs in, "2" cancels, none keeps the state; on = the state now, "1" or "2" */
	public synchronized Reply sign(Request r) {
		String dd = r.get("j");
		if ("1".equals(r.get("on"))) {
			signedIn.put(dd, LocalDate.now());
		} else if ("2".equals(r.get("on"))) {
			signedIn.remove(dd);
		}
		return new Reply().put("on", isSignedIn(dd) ? "1" : "2");
	}
}
