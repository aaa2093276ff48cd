/*
 * Reports a voice file to the caller's Handler once it exists under the SD-card folder dir. A
 * cached file is reported at once on the calling thread. Otherwise a new thread fetches it over
 * HTTP from port 8077 of GlobalVar.getFastestIP(), stores it with FileUtils.write2SD and sends the
 * message from that thread. On failure the handler gets nothing and only a toast appears.
 */
package com.brasalix.hyd.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brasalix.hyd.entity.GlobalVar;
import com.brasalix.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 语音文件加载: 本地 dir 目录下没有时从图片/文件服务器(8077)下载。
 * 文件就绪后给 handler 发 what=1，Bundle 里 "fileName" 是文件名
 */
public class AudioLoadHandle {

	public static void loadAudio(final String dir, final String url, final String fileName,
			final Handler handler, final Context ct) {
		final FileUtils fu = new FileUtils();
		// getFilePath also creates the folder, so this check works on first use.
		if (new File(fu.getFilePath(dir, fileName)).exists()) {
			sendReady(handler, fileName);
			return;
		}
		new Thread() {
			public void run() {
				try {
					URL u = new URL("http://" + GlobalVar.getFastestIP() + ":8077/" + url);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != 200) {
						throw new Exception("语音下载失败 " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					byte[] data = FileUtils.getBytesFromStream(in);
					in.close();
					fu.write2SD(dir, fileName, data);
					sendReady(handler, fileName);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to the main looper because this worker thread has no looper for the
					// Toast.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(ct, "语音加载失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}

	private static void sendReady(Handler handler, String fileName) {
		Message msg = handler.obtainMessage(1);
		Bundle b = new Bundle();
		b.putString("fileName", fileName);
		msg.setData(b);
		handler.sendMessage(msg);
	}
}
