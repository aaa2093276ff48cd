/*
 * Part of the stand-in server (stubs/server): posts, for the friends' posts and recommended posts
 * screens.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Posts {
	static final int PAGE = 10;
	private final StandInServer server;
	/** every post, newest first: sno, dd, nik, sex, icon, tim, det, dir, up, bcc */
	private final List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
	private int nextSno = 1;

	public Posts(StandInServer server) {
		this.server = server;
		for (Map<String, String> p : server.data.records("post")) {
			posts.add(p);
			nextSno = Math.max(nextSno, Integer.parseInt(p.get("sno")) + 1);
		}
	}

	/** An account writes a post; its friends get a kk=5 push, so their next opening asks the server. */
	public synchronized Map<String, String> write(String dd, String det, String dir) {
		Map<String, String> a = server.accounts.get(dd).profile;
		Map<String, String> p = new LinkedHashMap<String, String>();
		p.put("sno", String.valueOf(nextSno++));
		p.put("dd", dd);
		p.put("nik", a.get("p2"));
		p.put("sex", a.get("p4"));
		p.put("icon", a.get("p33"));
		p.put("tim", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		p.put("det", det);
		p.put("dir", dir);
		p.put("up", "0");
		p.put("bcc", "0");
		posts.add(0, p);
		for (String friend : friends(dd)) {
			server.longLink.push(friend, new Reply().put("kk", "5").put("f", "12").put("sno", p.get("sno")));
		}
		return p;
	}

	/** Friends are accounts that follow each other. */
	private List<String> friends(String dd) {
		List<String> out = new ArrayList<String>();
		Accounts.Account me = server.accounts.get(dd);
		for (String other : me.follows) {
			Accounts.Account o = server.accounts.get(other);
			if (o != null && o.follows.contains(dd)) {
				out.add(other);
			}
		}
		return out;
	}

	/** kk=5 ss=3: page ind of the posts by the asker's friends, newest first */
	public synchronized Reply friendsPosts(Request r) {
		List<String> friends = friends(r.get("j"));
		List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		for (Map<String, String> p : posts) {
			if (friends.contains(p.get("dd"))) {
				mine.add(p);
			}
		}
		return Reply.echo(r).page(mine, r.get("ind"), PAGE);
	}

	/** kk=7 f=12 ss=3: page ind of all posts, newest first (the region gco is not used) */
	public synchronized Reply recommended(Request r) {
		return Reply.echo(r).page(posts, r.get("ind"), PAGE);
	}
}
