/*
 * Keeps one MediaPlayer and one MediaRecorder in static fields shared by every caller: play stops
 * the current player before starting another, and startRecord discards an unfinished recording
 * together with its file. When setup fails, both release their new object and rethrow as
 * IOException, so the static fields never hold a half-prepared one.
 */
package com.brasalix.hyd.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.brasalix.util.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 语音的录制和播放，同一时间只有一个录音和一个播放。
 * 播放完时给播放时传入的 handler 发 what=5
 */
public class AudioUtil {
	private static MediaPlayer player;
	private static boolean plaied;
	/** 最近一次播放的文件，播放完后清空；停止播放时保留，用来判断是否再次点击了同一条 */
	private static String playPath;
	private static MediaRecorder recorder;
	private static String recordPath;
	private static long recordStart;

	public static boolean isPlaied() {
		return plaied;
	}

	public static String getPlayPath() {
		return playPath;
	}

	public static void setPath(String path) {
		playPath = path;
	}

	/**
	 * 播放 SD 卡 dir 目录下的文件 fn
	 */
	public static void play(String dir, String fn, final Handler handler) throws IOException {
		stopPlay();
		String path = new FileUtils().getFilePath(dir, fn);
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
		} catch (IOException e) {
			mp.release();
			throw e;
		} catch (RuntimeException e) {
			mp.release();
			throw new IOException(e.toString());
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				m.release();
				// The identity check keeps a late completion of an older player from clearing a
				// newer player's state; the handler is told either way.
				if (player == m) {
					player = null;
					plaied = false;
					playPath = null;
				}
				if (handler != null) {
					handler.sendEmptyMessage(5);
				}
			}
		});
		player = mp;
		playPath = path;
		mp.start();
		plaied = true;
	}

	public static void stopPlay() {
		if (player != null) {
			try {
				// A failing stop() must not skip release(), which frees the native player.
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.release();
			player = null;
		}
		plaied = false;
	}

	/**
	 * 开始录音，写入 SD 卡 dir 目录下的文件 fn
	 */
	public static void startRecord(String dir, String fn) throws IOException {
		cancelRecord();
		recordPath = new FileUtils().getFilePath(dir, fn);
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(recordPath);
			mr.prepare();
			mr.start();
		} catch (IOException e) {
			mr.release();
			throw e;
		} catch (RuntimeException e) {
			mr.release();
			throw new IOException(e.toString());
		}
		recorder = mr;
		// elapsedRealtime is unaffected by wall-clock changes, so the length returned by
		// stopRecord holds.
		recordStart = SystemClock.elapsedRealtime();
	}

	/**
	 * 结束录音，返回录音时长(毫秒)，没有在录音时返回 0
	 */
	public static long stopRecord() {
		if (recorder == null) {
			return 0;
		}
		try {
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		recorder.release();
		recorder = null;
		// Example: started at 10000 and stopped at 13500 elapsed ms gives 3500; the file is kept.
		return SystemClock.elapsedRealtime() - recordStart;
	}

	/**
	 * 放弃录音并删除文件
	 */
	public static void cancelRecord() {
		if (recorder != null) {
			// stopRecord nulls recorder but leaves recordPath, which still names the file to
			// delete.
			stopRecord();
			new File(recordPath).delete();
		}
	}
}
