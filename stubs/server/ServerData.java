/*
 * Part of the stand-in server (stubs/server): reads its data file.
 */
package server;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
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
		for (Element e : elements(root, tag)) {
			out.add(attributes(e));
		}
		return out;
	}

	public static List<Element> elements(Element parent, String tag) {
		List<Element> out = new ArrayList<Element>();
		NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node n = list.item(i);
			if (n instanceof Element && n.getNodeName().equals(tag)) {
				out.add((Element) n);
			}
		}
		return out;
	}

	public List<Element> elements(String tag) {
		return elements(root, tag);
	}

	public static Map<String, String> attributes(Element e) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		}
		return m;
	}
}
