/*
 * One progress step passed from worker to UI thread: type, total bytes, bytes done.
 */
package Net.IO;

/**
 * 上传(type 1)或下载(type 2)的进度
 */
public class Process {
	public int type;
	public int count;
	public int current;
}
