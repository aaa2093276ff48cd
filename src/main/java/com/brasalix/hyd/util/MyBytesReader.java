/*
 * bytes2ary decodes the reply as UTF-8 and returns DealXml's rows, which are an empty list when
 * the XML does not parse; intToBytes writes four bytes, most significant first.
 */
package com.brasalix.hyd.util;

import android.content.Context;

import com.brasalix.util.DealXml;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 字节工具: 大端的 int 写入，以及字节形式的回复转成行
 */
public class MyBytesReader {
	public static void intToBytes(int value, byte[] dst, int off) {
		// Example: 0x01020304 at off 0 gives 01 02 03 04.
		dst[off] = (byte) (value >>> 24);
		dst[off + 1] = (byte) (value >>> 16);
		dst[off + 2] = (byte) (value >>> 8);
		dst[off + 3] = (byte) value;
	}

	/** 回复的字节是 utf-8 的 xml，第 0 行是协议头 */
	public static ArrayList<HashMap<String, String>> bytes2ary(byte[] data, Context ct)
			throws UnsupportedEncodingException {
		return new DealXml(new String(data, "utf-8")).getres();
	}
}
