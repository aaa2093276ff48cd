/*
 * SAX handler that splits a document into a head map and a list of x modules held by an
 * XMLDataContainer. XStartStatue marks being inside an x module and TCStartStatue marks being
 * inside an art, top, cmt or blog item. The start and end callbacks and their helper methods
 * update both flags and tell the ContainerXMLDataPartVar when items and modules end. getArrayList
 * and getHashMap give results only after endDocument has run and return null before that.
 */
package com.brasalix.util;

import com.brasalix.hyd.entity.ContainerXMLDataPartVar;
import com.brasalix.hyd.entity.XMLDataContainer;
import com.brasalix.hyd.entity.XMLDataOFX;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPraserXML extends DefaultHandler {
	private ArrayList<XMLDataOFX> arrayList;
	private HashMap<String, String> hashMap;
	
	private String currElement;
	
	private Boolean XStartStatue;
	private Boolean TCStartStatue;
	private XMLDataContainer xmlDataContainer;
	private ContainerXMLDataPartVar container;
	private StringBuilder stringBuilder;
	

	@Override
	public void startDocument() throws SAXException {

		XStartStatue = false;
		TCStartStatue = false;
		// 创建dataContaioner
		xmlDataContainer = new XMLDataContainer();
	}
	
	@Override  
    public void startElement(String uri, String localName,String qName, 
			Attributes attributes) throws SAXException {
		
		// 初始化StringBuilder
		stringBuilder = new StringBuilder();

		// Text is collected from here until the next start or end tag, so a parent's stored text
		// is only what follows its last child.
		currElement = qName;

		// 判断头部还是x模块,如果x开始标志已经被设置,则只能为模块内下级元素
		if (this.XStartStatue) {
			this.xStartDataDeal();
			
		} else if (qName.startsWith("x")) {
			this.XStartStatue = true;
			// 如果是x开头,说明是模块开始,需要创建一个模块容器
			container = new ContainerXMLDataPartVar(xmlDataContainer);
		}
		
	}  
	
	/**
	 * Sets the container type from the child's name prefix: art 1, top 2, cmt 3, blog 4; any other
	 * element sets 0, but only while no item is open.
	 */
	private void xStartDataDeal() {
		// 根据模块内子元素名设置容器的数据类型
		if (currElement.startsWith("art")) {
			this.TCStartStatue = true;
			container.setType(1);
		} else if (currElement.startsWith("top")) {
			this.TCStartStatue = true;
			container.setType(2);
		} else if (currElement.startsWith("cmt")) {
			this.TCStartStatue = true;
			container.setType(3);
		}else if (currElement.startsWith("blog")) {
			this.TCStartStatue = true;
			container.setType(4);
		}else if (!TCStartStatue) {
			container.setType(0);
		}
	}


	/**
	 * 获取节点标签内的字符
	 */
	@Override  
	public void characters(char[] ch, int start, int length)  
									   throws SAXException {  
		String data = new String(ch, start, length);

		stringBuilder.append(data);
	}  
	
	/**
	 * Stores the ending element's name and collected text in the module container while inside an
	 * x module, and in the head otherwise.
	 */
	@Override  
	public void endElement(String uri, String localName, String qName)  
	throws SAXException {  
		// 将数据保存到容器: 结束的元素自己的名字和文字(上一个子元素结束后的文字)
		if (this.XStartStatue) {
			//如果x模块已经开始,说明是相关数据,保存到相关容器
			container.putXData(qName, stringBuilder.toString());
		} else {
			//反之,说明是头部信息,保存到头信息哈希表
			xmlDataContainer.getHead().put(qName, stringBuilder.toString());
		}
		stringBuilder = new StringBuilder();
		
		// 根据结束的节点类型更新状态
		if (qName.startsWith("art") || qName.startsWith("top") || qName.startsWith("cmt")) {
			//如果文章(置顶、评论)节点结束,设置开始标志为否
			this.TCStartStatue = false;
			//同时通知容器当前专题数据结束
			container.endSpecialElement();
		} else if (qName.startsWith("blog")) {
			//如果博客节点结束,设置开始标志为否
			this.TCStartStatue = false;
		} else if (qName.startsWith("x")) {
			xEndDataDeal();
		}

	}

	private void xEndDataDeal() {
		
		// An x-named element that ends while an item is still open closes that item; otherwise it
		// ends the module.
		if(TCStartStatue){
			this.container.endSpecialElement();
		}else {
			
			this.XStartStatue = false;
			this.container.endOneX();
		}
	}  

	@Override  
	public void endDocument() throws SAXException {  
		//取出模块数据和头文件数据  
		this.arrayList = xmlDataContainer.getBody();  
		this.hashMap = xmlDataContainer.getHead();
		// 文档里没有x模块时没有模块容器
		if (container != null) {
			// Reached only when at least one x module was seen, since container is created with
			// the first one.
			container.getxArt();
		}
	}  

	public ArrayList<XMLDataOFX> getArrayList() {  
		return arrayList;  
	}  
	public HashMap<String, String> getHashMap() {  
		return hashMap;  
	}  
}
