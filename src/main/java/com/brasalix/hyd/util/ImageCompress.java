/*
 * Decodes twice: first only the bounds, to pick a power-of-two sample size, then the reduced
 * bitmap, which is written into destFile as JPEG. Undecodable input is copied byte for byte
 * instead. Errors are printed and swallowed, so the caller sees only the returned bitmap, possibly
 * null.
 */
package com.brasalix.hyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brasalix.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片压缩: 把图片缩到最长边不超过 MAX_SIZE，按 jpeg 质量 QUALITY 写入目标文件
 */
public class ImageCompress {
	private static final int MAX_SIZE = 800;
	private static final int QUALITY = 80;

	public static class CompressOptions {
		/** 原图 */
		public Uri uri;
		/** 压缩后写入的文件 */
		public File destFile;
	}

	/**
	 * 压缩图片并写入 destFile。图片解不出来时原样复制过去，返回 null
	 */
	public Bitmap compressFromUri(Context ct, CompressOptions options) {
		Bitmap bitmap = null;
		try {
			// 先只读尺寸，算出缩小倍数
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			InputStream in = ct.getContentResolver().openInputStream(options.uri);
			BitmapFactory.decodeStream(in, null, op);
			in.close();
			int sample = 1;
			// Doubles until both sides fit: 3000x2000 gives sample 4, decoding about 750x500.
			while (op.outWidth / sample > MAX_SIZE || op.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			// A fresh Options drops inJustDecodeBounds so this pass returns pixels; the stream was
			// closed, so it is opened again.
			op = new BitmapFactory.Options();
			op.inSampleSize = sample;
			in = ct.getContentResolver().openInputStream(options.uri);
			bitmap = BitmapFactory.decodeStream(in, null, op);
			in.close();

			// Missing parent folders are made so the FileOutputStream can open.
			File parent = options.destFile.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			FileOutputStream out = new FileOutputStream(options.destFile);
			try {
				if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
				} else {
					in = ct.getContentResolver().openInputStream(options.uri);
					out.write(FileUtils.getBytesFromStream(in));
					in.close();
				}
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
