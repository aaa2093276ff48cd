/*
 * Collects the elements of one parsed XML item into an XMLDataOFX and hands it to an
 * XMLDataContainer. setType picks where the next putXData values go. Type 0 goes to the head map
 * and type 4 to the blog map. Types 1 to 3 go into a scratch map, which endSpecialElement copies
 * into the art, top or comment list. endOneX then adds the item to the container's body.
 */
package com.brasalix.hyd.entity;

import com.brasalix.hyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ContainerXMLDataPartVar {
    public ArrayList<HashMap<String, String>> getxArt() {
		return xArt;
	}

	// 可以存放三种不同类型的数据

    private ArrayList<HashMap<String, String>> xCmt;
    private ArrayList<HashMap<String, String>> xArt;
    private ArrayList<HashMap<String, String>> xTop;
    private HashMap<String, String> xBlog;

    private XMLDataContainer xmlDataContainer;
	private XMLDataOFX xmlDataOFX;

	// xml 文档中的元素

    private HashMap<String, String> xHead;
    private HashMap<String, String> temporaryMap;
    private String temporaryKey;
    private String temporaryValue;
    private int type;

    public ContainerXMLDataPartVar(XMLDataContainer xml) {
        this.xmlDataContainer = xml;
        xmlDataOFX = new XMLDataOFX();
        temporaryMap = new HashMap<String, String>();
        memberInit();
    }

    /**
     * The collections are read once, when the object is built, and every later put goes into these
     * references.
     */
    private void memberInit() {
        xHead = xmlDataOFX.getxHead();
        xArt = xmlDataOFX.getxArt();
        xTop = xmlDataOFX.getxTop();
        xCmt = xmlDataOFX.getxCmt();
        xBlog = xmlDataOFX.getxBlog();
    }

    /**
     * @param currElement
     * @param value
     * @Title: putXData
     * @Description: 存取数据
     * @return: void
     */
    public void putXData(String currElement, String value) {
        temporaryKey = currElement;
        temporaryValue = value;
        saveData();
    }

    /**
     * @param flag 消息参数
     * @Title: setType
     * @Description: 根据消息参数 定义存取数据的类型
     * @return: void
     */
    public void setType(int flag) {
        type = flag;
    }

    /**
     * @Title: saveData
     * @Description: 存取数据的类型划分
     * @return: void
     */
    private void saveData() {
        // setType must be called before putXData; an unknown type only logs, and the value is
        // dropped.
        switch (type) {
            case 0:
                xHeadOperation();
                break;
            case 1:
                xSpecialOperation();
                break;
            case 2:
                xSpecialOperation();
                break;
            case 3:
                xSpecialOperation();
                break;
            case 4:
                xBlogOperation();
                break;
            default:
                LogUtil.loge(this.getClass().getName(), "type is error=" + type);
                break;
        }
    }

    private void xBlogOperation() {
        xBlog.put(temporaryKey, temporaryValue);
    }

    private void xSpecialOperation() {
        temporaryMap.put(temporaryKey, temporaryValue);
    }

    private void xHeadOperation() {
        xHead.put(temporaryKey, temporaryValue);
    }


    public void endOneX() {
        // Adds the single XMLDataOFX created in the constructor, so a second call adds the same
        // object to the body again.
        xmlDataContainer.getBody().add(xmlDataOFX);
    }

    public void endSpecialElement() {
        switch (type) {
            case 1:
                // The scratch map is cloned before it is cleared for the next element; storing it
                // directly would leave every list entry as the same emptied map.
                xArt.add((HashMap<String, String>) temporaryMap.clone());
                temporaryMap.clear();
                break;
            case 2:
                xTop.add((HashMap<String, String>) temporaryMap.clone());
                temporaryMap.clear();
                break;
            case 3:
                xCmt.add((HashMap<String, String>) temporaryMap.clone());
                temporaryMap.clear();
                break;
            default:
                // Types 0 and 4 use no scratch map, so ending a special element under them only
                // logs.
                LogUtil.loge(getClass().getName(), "type is error=" + type);
                break;
        }
    }
}
