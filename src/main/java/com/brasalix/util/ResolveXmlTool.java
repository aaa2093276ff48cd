/*
 * Parses an XML reply with dom4j and flattens it into maps and lists. The constructor reads the
 * whole string once into document and root, and every getter then walks root's direct children.
 * Children up to the first B, p1 or err element form the head, and children whose names start with
 * x hold records. getMatchMessageList and getModelTwoForDiscover start from getHeadHashMap, and
 * getModelTwoForDiscover uses getLastLayerHashMap for nested records.
 */
package com.brasalix.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ResolveXmlTool {

	private Document document;
	private Element root;
	private String xmlStr;
	/**
	 * Built in the constructor, but parsing goes through the reader from createReader.
	 */
	private XMLReader saxReader;
	public ResolveXmlTool(String xmlStr) {
		this.xmlStr = xmlStr;
		SAXParser saxParser;
		try {
			saxParser = SAXParserFactory.newInstance().newSAXParser();
			saxReader = saxParser.getXMLReader();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		
		try {
			// Parsing happens only here; the getters read the resulting tree.
			document = createReader().read(new StringReader(xmlStr));
		} catch (DocumentException e) {
			e.printStackTrace();
			// A reply that is not XML (empty when the server cannot be reached) reads as a document
			// with no elements, so every getter returns an empty result.
			document = DocumentHelper.createDocument(DocumentHelper.createElement("root"));
		}
		root = document.getRootElement();
	}

	/**
	 * Any external entity resolves to empty input, and external entities and external DTD loading
	 * are switched off wherever the parser supports those features.
	 */
	private static SAXReader createReader() {
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		setFeatureIfSupported(reader, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureIfSupported(reader, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureIfSupported(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}

	/**
	 * A parser that does not know a feature throws SAXException, which is ignored so the reader
	 * keeps its default for that feature.
	 */
	private static void setFeatureIfSupported(SAXReader reader, String name, boolean value) {
		try {
			reader.setFeature(name, value);
		} catch (SAXException e) {
			// feature not recognised by this parser
		}
	}

	// 获取头信息键值对
	public HashMap<String, Object> getHeadHashMap() {
		// Copies the name and text of each top-level child in order and stops after the first one
		// named B, p1 or err, which is itself included.
		HashMap<String, Object> headHashMap = new HashMap<String, Object>();
		List<Element> childElement = root.elements();
		for (Element child : childElement) {
			String key = child.getName();
			String value = child.getText();
			headHashMap.put(key, value);
			if(key.equals("B")||key.equals("p1")||key.equals("err")){
				break;
			}
		}
		return headHashMap;
	}

	/**
	 * Entries are gathered only once a B, p1 or err element has been seen, from that element on;
	 * any other element met before one ends the scan.
	 */
	public HashMap<String, String> getBodyModuleOneHashMap() {
		HashMap<String, String> bodyHashMap = new HashMap<String, String>();
		Boolean flag = false;
		List<Element> childElement = root.elements();
		for (Element child : childElement) {
			String key = child.getName();
			String value = child.getText();
			if(key.equals("B")||key.equals("p1")||key.equals("err")){
				flag = true;
				bodyHashMap.put(key, value);
				continue;
			}
			
			if(flag){
				bodyHashMap.put(key, value);
			}else {
				break;
			}
		}
		return bodyHashMap;
	}
	// 获取报文体中的xml中的xA==xN模块的多条报文
	public ArrayList<HashMap<String,String>> getMatchMessageList(){
		ArrayList<HashMap<String,String>> matchMessageList = new ArrayList<HashMap<String,String>>();
		HashMap<String, Object> headMap = getHeadHashMap();
		Iterator iterator = root.elementIterator();
		while(iterator.hasNext()){
			Element firstLayerChild = (Element) iterator.next(); 
			String key =firstLayerChild.getName();
			String value = firstLayerChild.getText();
			// Each top-level element starting with x becomes one record: a copy of the head map
			// plus each child's name and trimmed text, with child values replacing head values of
			// the same name.
			if(key.charAt(0)=='x'){
				@SuppressWarnings("unchecked")
				HashMap<String, String> secondMap = (HashMap) headMap.clone();	//复制一份公共的头数据
				List<Element >secondLayerChildElementList = firstLayerChild.elements();		//遍历二级数组键值对
				Iterator secondIterator = secondLayerChildElementList.iterator();
				while(secondIterator.hasNext()){
					Element secondLayerChildElement = (Element) secondIterator.next();
					String secondKey = secondLayerChildElement.getName();
					String secondValue = secondLayerChildElement.getTextTrim();
					secondMap.put(secondKey, secondValue);
				}
				
				matchMessageList.add(secondMap);
			}
		}
		return matchMessageList;
	}
	
	
	/**
	 * 发现页服务
	 * @return
	 */
	public HashMap getModelTwoForDiscover(){
		// Holds one map per x element and is stored under the key body.
		ArrayList firstList=new ArrayList();//最外层标签list
		HashMap<String, Object> headMap = getHeadHashMap();
		Iterator iterator = root.elementIterator();
		while(iterator.hasNext()){
			Element firstLayerChild = (Element) iterator.next(); 
			String key =firstLayerChild.getName();
			String value = firstLayerChild.getText();
			if(key.charAt(0)=='x'){
				HashMap<String, Object> secondMap =new HashMap<String, Object>();
				List<Element>secondLayerChildElementList = firstLayerChild.elements();		//遍历二级数组键值对
				Iterator secondIterator = secondLayerChildElementList.iterator();
				ArrayList secondList=new ArrayList();
				while(secondIterator.hasNext()){
					Element secondLayerChildElement = (Element) secondIterator.next();//x内的子标签
					Iterator secondLayerChildIterator = secondLayerChildElement.elementIterator();
					// Children with their own children become maps in the record's twoLayerList,
					// while leaf children become plain entries of the record.
					if(secondLayerChildIterator.hasNext()){
						HashMap<String, String> thirdLayerMap=getLastLayerHashMap(secondLayerChildElement);
						secondList.add(thirdLayerMap);
						continue;	
					}
					String secondKey = secondLayerChildElement.getName();
					String secondValue = secondLayerChildElement.getTextTrim();
					secondMap.put(secondKey, secondValue);
				}
				if (secondList.size()>0) {
					secondMap.put("twoLayerList", secondList);
				}
				
				firstList.add(secondMap);
			}
			// The same list is stored on every pass, so body is present whenever root has at least
			// one child.
			headMap.put("body", firstList);
			
			
		}
		return headMap;
		
	}
	/**
	 * 子标签的键值放入map
	 * @param lastElement
	 * @return
	 */
	public HashMap getLastLayerHashMap(Element lastElement){
		// Only direct children are read, and a repeated name keeps its last value.
		HashMap<String, String> resultMap=new HashMap<String, String>();
		Iterator iterator=lastElement.elementIterator();
		while(iterator.hasNext()){
			Element childElement=(Element) iterator.next();
			String key=childElement.getName();
			String value=childElement.getTextTrim();
			resultMap.put(key, value);
		}
		return resultMap;
	}
	/**
     *公共简单服务
     *服务字段在头文件内，获取head集合
     */
    public HashMap getModelOneMap(){
           // Takes every top-level child's name and untrimmed text with no B, p1 or err cut-off;
           // later duplicates replace earlier ones.
           HashMap<String, Object> headMap = new HashMap<String, Object>();  
           List<Element> childElement = root.elements();  
           for (Element child : childElement) {  
               String key = child.getName();  
               String value = child.getText();  
               headMap.put(key, value);  
           }  
           return headMap;  
    }
}
