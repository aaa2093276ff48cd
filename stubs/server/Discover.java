/*
 * Part of the stand-in server (stubs/server): the discover pages (magazine items per f, by page) and the
 * magazine reader's page per item, served on port 80.
 */
package server;

import com.brasalix.hyd.packdata.PackageData;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Discover {
	/** items on one page */
	private static final int PAGE = 4;
	/** items (f, sno, h1, det, cov) in page order */
	private final List<Map<String, String>> items;

	public Discover(StandInServer server) {
		items = server.data.records("discover");
	}

	/** kk=2 f=24|25|26 ss=6: page ind (from 1) of the items of that f, det nested as the client parses it */
	public Reply page(Request r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> it : itemsOf(r.get("f"))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("cov", it.get("cov"));
			row.put("h1", it.get("h1"));
			row.put("sno", it.get("sno"));
			row.put("f", it.get("f"));
			row.put("det1", Collections.singletonMap("det", it.get("det")));
			rows.add(row);
		}
		return Reply.echo(r).put("err", "1").page(rows, r.get("ind"), PAGE);
	}

	public List<Map<String, String>> itemsOf(String f) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> it : items) {
			if (it.get("f").equals(f)) {
				out.add(it);
			}
		}
		return out;
	}

	/**
	 * GET /MagazineContent/main.jsp?sno=..&f=..&ip=..: the item's page; a tap on its cover opens img.jsp?sno=..&ip=..
	 * (the cover alone) in the reader's second view. Both tell the app through its bridge when they are loaded.
	 */
	public void serveMagazine(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI());
		Map<String, String> it = null;
		for (Map<String, String> m : items) {
			if (m.get("sno").equals(q.get("sno"))) {
				it = m;
			}
		}
		String path = ex.getRequestURI().getPath();
		if (it == null || !path.equals("/MagazineContent/main.jsp") && !path.equals("/MagazineContent/img.jsp")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String ip = PackageData.turnXml(q.get("ip"));
		String h1 = PackageData.turnXml(it.get("h1"));
		String img = "<img src=\"http://" + ip + ":8077/" + it.get("cov") + "\" width=\"100%\"";
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h1 + "</title></head><body>";
		if (path.endsWith("main.jsp")) {
			html += "<h1>" + h1 + "</h1>" + img + " onclick=\"MagazineContentActivity.jumpToImgContainer('http://" + ip
					+ "/MagazineContent/img.jsp?sno=" + it.get("sno") + "&amp;ip=" + ip + "')\"><p>"
					+ PackageData.turnXml(it.get("det")) + "</p>";
		} else {
			html += img + ">";
		}
		byte[] body = (html + "<script>MagazineContentActivity.stopProgressAction();</script></body></html>")
				.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<String, String>();
		if (uri.getQuery() != null) {
			for (String kv : uri.getQuery().split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(kv.substring(0, eq), kv.substring(eq + 1));
				}
			}
		}
		return q;
	}
}
