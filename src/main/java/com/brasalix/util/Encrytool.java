/*
 * encrypt_XML and unencrypt_XML apply the same position-dependent XOR, so either undoes the other;
 * encrypt_resouce prefixes the encoded XML with two big-endian lengths.
 */
package com.brasalix.util;

import com.brasalix.hyd.util.MyBytesReader;

/**
 * 协议编码。每个字节和密钥按位置异或，长度不变，同样的输入得到同样的输出。
 */
public class Encrytool {
	private static final byte[] KEY = "brasalix-hyd".getBytes();

	private static byte[] xor(byte[] data) {
		if (data == null) {
			return new byte[0];
		}
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// Byte i is XORed with KEY[i mod key length] and with i's low seven bits; doing it
			// twice cancels both.
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ (i & 0x7f));
		}
		return out;
	}

	public static byte[] encrypt_XML(byte[] data) {
		return xor(data);
	}

	public static byte[] unencrypt_XML(byte[] data) {
		return xor(data);
	}

	/**
	 * 带文件的请求的帧头: [4 字节总长(含文件)][4 字节 xml 长度][编码后的 xml]，文件内容随后发送
	 */
	public static byte[] encrypt_resouce(byte[] xml, int resLen) {
		byte[] enc = encrypt_XML(xml);
		byte[] out = new byte[8 + enc.length];
		// The total counts the 8 header bytes: 100 encoded bytes and a 5000-byte file give 5108.
		MyBytesReader.intToBytes(out.length + resLen, out, 0);
		MyBytesReader.intToBytes(enc.length, out, 4);
		System.arraycopy(enc, 0, out, 8, enc.length);
		return out;
	}
}
