/*
 * Part of the stand-in server (stubs/server): follows ("likes") and friendships (mutual follows), kept in
 * Accounts.Account.follows.
 * A change of j's follow of p1 is pushed to p1 on the long link as the kk=1 f=19 message
 * Back_kk1_operation reads: ss "1" j likes you now, ss "2" j does not like you any more (also when j
 * ends the friendship, which drops both follows).
 */
package server;

public class Profiles {
	private final StandInServer server;

	public Profiles(StandInServer server) {
		this.server = server;
	}

	/** kk=1 f=19 ss=1: j follows p1 */
	public Reply follow(Request r) {
		return change(r.get("j"), r.get("p1"), true, false);
	}

	/** kk=1 f=19 ss=2: j no longer follows p1 */
	public Reply unfollow(Request r) {
		return change(r.get("j"), r.get("p1"), false, false);
	}

	/** kk=1 f=9 ss=1: j ends the friendship with p1; both follows go */
	public Reply endFriendship(Request r) {
		return change(r.get("j"), r.get("p1"), false, true);
	}

	/** p1 "1" done, "0" no such account (or oneself) */
	private Reply change(String dd, String target, boolean follow, boolean both) {
		Accounts.Account a = server.accounts.get(dd);
		Accounts.Account t = server.accounts.get(target);
		if (t == null || t == a) {
			return new Reply().put("p1", "0");
		}
		boolean changed;
		synchronized (server.accounts) {
			changed = follow ? a.follows.add(target) : a.follows.remove(target);
			if (both) {
				t.follows.remove(dd);
			}
		}
		if (changed) {
			server.longLink.push(target, new Reply().put("kk", "1").put("f", "19").put("ss", follow ? "1" : "2")
					.put("j", dd).put("m", target).put("p1", dd));
		}
		return new Reply().put("p1", "1");
	}
}
