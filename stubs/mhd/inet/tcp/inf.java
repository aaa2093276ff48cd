/*
 * Stand-in for the maker's native long-link library (mhd.inet.tcp, "mhd2"): one event of the
 * link. status 1 = connected, <=0 = connect failed or closed, 2 = data in getBuffer().
 */
package mhd.inet.tcp;

public class inf {
	private int ins;
	private int status;
	private MBuffer buffer;

	inf(int ins, int status, MBuffer buffer) {
		this.ins = ins;
		this.status = status;
		this.buffer = buffer;
	}

	/** 连接句柄 */
	public int getIns() {
		return ins;
	}

	public int getStatus() {
		return status;
	}

	public MBuffer getBuffer() {
		return buffer;
	}
}
