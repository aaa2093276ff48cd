/*
 * Parses the string with dom4j in the constructor and keeps the rows for getres.
 */
package com.brasalix.util;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析回复: 第 0 行是顶层的叶子元素(协议头、err、p1 等)，之后每个 xN 元素一行
 */
public class DealXml {
	private ArrayList<HashMap<String, String>> res = new ArrayList<HashMap<String, String>>();

	public DealXml(String xml) {
		try {
			Document doc = new SAXReader().read(new StringReader(xml));
			HashMap<String, String> head = new HashMap<String, String>();
			res.add(head);
			for (Element e : doc.getRootElement().elements()) {
				// Example: <r><p1>1</p1><x1><a>2</a></x1></r> gives [{p1=1}, {a=2}]; a repeated
				// child name in one row keeps the last text.
				if (e.elements().isEmpty()) {
					head.put(e.getName(), e.getText());
				} else {
					HashMap<String, String> row = new HashMap<String, String>();
					for (Element c : e.elements()) {
						row.put(c.getName(), c.getText());
					}
					res.add(row);
				}
			}
		} catch (Exception e) {
			// Any parse error leaves an empty list, not even a head row, so get(0) needs a size
			// check.
			res.clear();
		}
	}

	public ArrayList<HashMap<String, String>> getres() {
		return res;
	}
}
