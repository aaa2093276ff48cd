/*
 * Reads exactly one object with Java serialization and closes the stream; the caller casts it, and
 * stream or class errors propagate.
 */
package com.brasalix.util;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * 对象序列化工具: 把 java 序列化的数据还原成对象(关键字表、表情含义等资源)
 */
public class ObjectSerializHelper {

	public static Object unserializ(byte[] data) throws Exception {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
