/*
 * Input bar for one-to-one chat. It switches between a text mode and a hold-to-talk voice mode,
 * and has a collapsible panel holding the photo button. Every action goes through MyInputLisenter:
 * photo, more and record presses ask it first and stop on false, and finished text, photo paths
 * and recordings are passed to it. Photos come from the system picker and are copied to the cache
 * directory unless the URI is a file. AudioUtil records voice into hyd/audiocache, and clips
 * shorter than MIN_VOICE are discarded. The recording flag ties start, stop, cancel and
 * onDestroyView together, so each recording ends exactly once.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brasalix.hyd.util.AudioUtil;
import com.brasalix.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import wen.ddsjw.mhd.R;

/**
 * 单聊的输入栏: 文本、图片(相册)、按住说话的语音。
 * 每种输入先问 MyInputLisenter 是否允许，输入好后交给它发送
 */
public class InputFrament extends Fragment {
	/**
	 * Request code matched in onActivityResult to recognise the picker's reply.
	 */
	private static final int REQUEST_PHOTO = 1;
	/** 语音最短时长(毫秒) */
	private static final long MIN_VOICE = 1000;
	/** 语音存放的目录(SD卡) */
	private static final String AUDIO_DIR = "hyd/audiocache";

	private MyInputLisenter myInputLisenter;
	private EditText et;
	private Button btnVoice;
	private Button btnRecord;
	private Button btnSend;
	private View llMore;
	private ImageView voiceView;
	/**
	 * Current mode, toggled by btnVoice; onCreateView always resets it to text.
	 */
	private boolean voiceMode;
	/**
	 * True between a successful startRecord and the matching stop or cancel; it blocks a second
	 * start and makes stopping an idle recorder a no-op.
	 */
	private boolean recording;
	/**
	 * Name of the current recording, used again by stopRecord to delete the file or report it.
	 */
	private String recordName;

	public interface MyInputLisenter {
		/** 点击发送 */
		void onSend(CharSequence text);

		/** 选好了图片，filePath 为本地文件 */
		void onPhotoReady(String filePath);

		/** 点击图片，返回 false 时不打开相册 */
		boolean onClickPhoto();

		/** 点击更多，返回 false 时不展开 */
		boolean onClickMore();

		/** 按下录音，返回 false 时不录音 */
		boolean clickRecord();

		/** 录好了语音，path 为 hyd/audiocache 下的文件名 */
		void onAudioReady(String path);

		/** 录音时间太短，已放弃 */
		void onAudioTooShort();
	}

	public void setMyInputLisenter(MyInputLisenter myInputLisenter) {
		this.myInputLisenter = myInputLisenter;
	}

	/**
	 * 录音时显示的提示图
	 */
	public void setVoiceView(ImageView voiceView) {
		this.voiceView = voiceView;
		// The hint image starts hidden and is shown only while recording.
		if (voiceView != null) {
			voiceView.setVisibility(View.GONE);
		}
	}

	public void setEtText(CharSequence text) {
		// Ignored until the view exists; afterwards the cursor moves to the end of the new text.
		if (et != null) {
			et.setText(text);
			et.setSelection(et.getText().length());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_input, container, false);
		et = (EditText) v.findViewById(R.id.et_input_content);
		btnVoice = (Button) v.findViewById(R.id.btn_input_voice);
		btnRecord = (Button) v.findViewById(R.id.btn_input_record);
		btnSend = (Button) v.findViewById(R.id.btn_input_send);
		llMore = v.findViewById(R.id.ll_input_more);

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The box is cleared before onSend; the listener gets the text as typed, which may
				// be empty.
				String text = et.getText().toString();
				et.setText("");
				if (myInputLisenter != null) {
					myInputLisenter.onSend(text);
				}
			}
		});
		btnVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setVoiceMode(!voiceMode);
			}
		});
		v.findViewById(R.id.btn_input_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A second tap collapses the panel without asking the listener; with no listener
				// set, the panel opens without any check.
				if (llMore.getVisibility() == View.VISIBLE) {
					llMore.setVisibility(View.GONE);
				} else if (myInputLisenter == null || myInputLisenter.onClickMore()) {
					llMore.setVisibility(View.VISIBLE);
				}
			}
		});
		v.findViewById(R.id.btn_input_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unlike the more button, the picker opens only when a listener exists and returns
				// true.
				if (myInputLisenter != null && myInputLisenter.onClickPhoto()) {
					pickPhoto();
				}
			}
		});
		btnRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Down starts, up finishes and cancel discards (for example when a parent takes
				// the gesture); returning true keeps the later events of the gesture coming here.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
					stopRecord();
					break;
				case MotionEvent.ACTION_CANCEL:
					cancelRecord();
					break;
				}
				return true;
			}
		});
		// Every new view starts in text mode, whatever voiceMode held before.
		setVoiceMode(false);
		return v;
	}

	private void setVoiceMode(boolean voice) {
		voiceMode = voice;
		et.setVisibility(voice ? View.GONE : View.VISIBLE);
		btnSend.setVisibility(voice ? View.GONE : View.VISIBLE);
		btnRecord.setVisibility(voice ? View.VISIBLE : View.GONE);
		btnVoice.setText(voice ? R.string.input_keyboard : R.string.input_voice);
	}

	private void pickPhoto() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		try {
			// If no app handles the pick intent, a toast is shown instead of the exception
			// propagating.
			startActivityForResult(i, REQUEST_PHOTO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), R.string.input_no_album, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and replies without a URI are ignored without any message.
		if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			String path = getPhotoPath(data.getData());
			if (path != null) {
				// The panel closes only on success, so after a failure the user can try again from
				// it.
				llMore.setVisibility(View.GONE);
				if (myInputLisenter != null) {
					myInputLisenter.onPhotoReady(path);
				}
			} else {
				Toast.makeText(getActivity(), R.string.input_photo_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 图片的本地文件: file 地址直接用，其他地址的内容复制到缓存目录
	 */
	private String getPhotoPath(Uri uri) {
		// file URIs already name a local path; other URIs are copied because the listener expects
		// a real file path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			// The copy is named by current milliseconds with a .jpg suffix, whatever the source
			// format.
			File f = new File(getActivity().getCacheDir(), System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(FileUtils.getBytesFromStream(in));
			} finally {
				// Both streams are closed even when the write fails; the exception then reaches
				// the catch and null is returned.
				out.close();
				in.close();
			}
			return f.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void startRecord() {
		// A second press while recording, or a refusal from the listener, leaves everything
		// unchanged.
		if (recording || (myInputLisenter != null && !myInputLisenter.clickRecord())) {
			return;
		}
		// Named by current milliseconds with .amr, so each recording gets its own file.
		recordName = System.currentTimeMillis() + ".amr";
		try {
			AudioUtil.startRecord(AUDIO_DIR, recordName);
		} catch (Exception e) {
			// recording stays false on failure, so the matching release does nothing.
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.input_record_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		recording = true;
		btnRecord.setText(R.string.input_record_release);
		if (voiceView != null) {
			voiceView.setVisibility(View.VISIBLE);
		}
	}

	private void stopRecord() {
		if (!recording) {
			return;
		}
		// The button and hint are reset before the recorder stops, so the UI returns to idle for
		// short clips too.
		endRecord();
		long len = AudioUtil.stopRecord();
		// The returned length is compared in milliseconds; for example, 800 is discarded and 1500
		// is sent.
		if (len < MIN_VOICE) {
			// The short clip is deleted from the same hyd/audiocache location it was recorded
			// into.
			new File(new FileUtils().getFilePath(AUDIO_DIR, recordName)).delete();
			Toast.makeText(getActivity(), R.string.input_record_short, Toast.LENGTH_SHORT).show();
			if (myInputLisenter != null) {
				myInputLisenter.onAudioTooShort();
			}
		} else if (myInputLisenter != null) {
			// Only the file name is passed, not the full path.
			myInputLisenter.onAudioReady(recordName);
		}
	}

	private void cancelRecord() {
		// Does nothing when idle, so onDestroyView can call it unconditionally.
		if (recording) {
			endRecord();
			AudioUtil.cancelRecord();
		}
	}

	private void endRecord() {
		recording = false;
		btnRecord.setText(R.string.input_record_press);
		if (voiceView != null) {
			voiceView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		// Ends an ongoing recording when the view goes away, since the release that would stop it
		// can no longer arrive.
		cancelRecord();
		super.onDestroyView();
	}
}
