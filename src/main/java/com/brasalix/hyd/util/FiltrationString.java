/*
 * Delegates wholly to SpecificStringUtil.checkNum, adding no filtering of its own.
 */
package com.brasalix.hyd.util;

/**
 * 发送前的文字过滤
 */
public class FiltrationString {

	/**
	 * 三位以上的连续数字替换为"**"(号码等)，以表情符开头的内容不替换
	 */
	public static String filtrationFigures(String text) {
		return SpecificStringUtil.checkNum(text);
	}
}
