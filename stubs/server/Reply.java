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
