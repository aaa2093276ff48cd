/*
 * Resolves every dir against the external-storage root read when the object is built. Every path
 * lookup creates the folder on the way, so reads and writes never meet a missing directory.
 * write2SD reuses or creates the file and overwrites it, and getBytesFromStream drains any stream
 * into memory.
 */
package com.brasalix.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡文件工具: 目录都相对于SD卡根目录，如 "hyd/audiocache"
 */
public class FileUtils {
	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 在SD卡上创建目录(已有时直接返回)
	 */
	public File creatSDDir(String dir) {
		File d = new File(SDPATH + dir);
		if (!d.exists()) {
			d.mkdirs();
		}
		return d;
	}

	/**
	 * 在SD卡的目录下创建文件
	 */
	public File createFileInSDCard(String dir, String fileName) throws IOException {
		creatSDDir(dir);
		File file = new File(getFilePath(dir, fileName));
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/**
	 * 目录下文件的完整路径，目录不存在时先创建
	 */
	public String getFilePath(String dir, String fileName) {
		creatSDDir(dir);
		// Example: dir hyd/audiocache and fileName a.amr give the root followed by
		// hyd/audiocache/a.amr.
		return SDPATH + dir + "/" + fileName;
	}

	/**
	 * 读取SD卡上的文件
	 */
	public byte[] readFromSD(String dir, String fileName) throws IOException {
		InputStream in = new FileInputStream(getFilePath(dir, fileName));
		try {
			return getBytesFromStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * 把数据写入SD卡上的文件(覆盖原有内容)
	 */
	public File write2SD(String dir, String fileName, byte[] data) throws IOException {
		File file = createFileInSDCard(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * 读出流里的全部数据
	 */
	public static byte[] getBytesFromStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		// Reads 1 KB at a time until -1; an empty stream gives an empty array, and the caller
		// closes the stream.
		while ((len = in.read(b)) != -1) {
			out.write(b, 0, len);
		}
		return out.toByteArray();
	}
}
