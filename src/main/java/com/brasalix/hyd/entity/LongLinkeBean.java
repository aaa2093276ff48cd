/*
 * Turns an MBuffer into bytes by keeping the low 8 bits of each char; the array has length
 * mb.length().
 */
package com.brasalix.hyd.entity;

import mhd.inet.tcp.MBuffer;

/**
 * 长连接收到的数据
 */
public class LongLinkeBean {

	/**
	 * MBuffer 里每个 char 的低 8 位是一个字节
	 */
	public static byte[] readMb(MBuffer mb) {
		byte[] b = new byte[mb.length()];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) mb.charAt(i);
		}
		return b;
	}
}
