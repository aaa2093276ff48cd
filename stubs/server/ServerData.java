/*
 * Part of the stand-in server (stubs/server): reads its data file.
 */
package server;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** data.xml: one element per record; its attributes are the record's fields. */
public class ServerData {
	private final Element root;

	public ServerData(File file) {
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + file, e);
		}
	}

	/** The records with this tag, each as attribute → value. */
	public List<Map<String, String>> records(String tag) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		NodeList list = root.getElementsByTagName(tag);
		for (int i = 0; i < list.getLength(); i++) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			NamedNodeMap a = list.item(i).getAttributes();
			for (int j = 0; j < a.getLength(); j++) {
				m.put(a.item(j).getNodeName(), a.item(j).getNodeValue());
			}
			out.add(m);
		}
		return out;
	}
}
