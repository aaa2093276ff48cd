/*
 * Part of the stand-in server (stubs/server).
 */
package server;

import com.brasalix.hyd.packdata.PackageData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A reply in the app's XML form: top-level leaves, then one <xN> element per row. A row value that is
 * a Map becomes a nested element with those children.
 */
public class Reply {
	public final Map<String, String> head = new LinkedHashMap<String, String>();
	public final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	public Reply put(String key, String value) {
		head.put(key, value);
		return this;
	}

	public Reply row(Map<String, ?> row) {
		rows.add(new LinkedHashMap<String, Object>(row));
		return this;
	}

	public static Reply err(String code) {
		return new Reply().put("err", code);
	}

	/** A reply that echoes the request's kk, f, ss and bh. */
	public static Reply echo(Request r) {
		return new Reply().put("kk", r.get("kk")).put("f", r.get("f")).put("ss", r.get("ss")).put("bh", r.get("bh"));
	}

	/** Adds the rows of page ind (from 1; none or unreadable: the first) of size rows each. */
	public Reply page(List<? extends Map<String, ?>> all, String ind, int size) {
		int from = 0;
		try {
			from = (Math.max(1, Integer.parseInt(ind)) - 1) * size;
		} catch (NumberFormatException e) {
			// no page: the first
		}
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			row(all.get(i));
		}
		return this;
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><en>");
		leaves(sb, head);
		for (int i = 0; i < rows.size(); i++) {
			sb.append("<x").append(i + 1).append(">");
			leaves(sb, rows.get(i));
			sb.append("</x").append(i + 1).append(">");
		}
		return sb.append("</en>").toString();
	}

	private static void leaves(StringBuilder sb, Map<String, ?> map) {
		for (Map.Entry<String, ?> e : map.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			sb.append("<").append(e.getKey()).append(">");
			if (e.getValue() instanceof Map) {
				leaves(sb, (Map<String, ?>) e.getValue());
			} else {
				sb.append(PackageData.turnXml(e.getValue().toString()));
			}
			sb.append("</").append(e.getKey()).append(">");
		}
	}
}
