/*
 * Stand-in for the maker's native long-link library (mhd.inet.tcp, "mhd2"): a growable buffer of
 * chars, each holding one byte in its low 8 bits, as LongLeank fills it with (char) byte.
 */
package mhd.inet.tcp;

public class MBuffer {
	private char[] data = new char[256];
	private int count = 0;

	public MBuffer() {
	}

	/** 收到的一段数据 */
	MBuffer(byte[] b, int len) {
		data = new char[Math.max(len, 1)];
		for (int i = 0; i < len; i++) {
			data[i] = (char) (b[i] & 0xff);
		}
		count = len;
	}

	public void add(char c) {
		if (count == data.length) {
			char[] n = new char[data.length * 2];
			System.arraycopy(data, 0, n, 0, count);
			data = n;
		}
		data[count++] = c;
	}

	public int length() {
		return count;
	}

	public char charAt(int i) {
		return data[i];
	}
}
