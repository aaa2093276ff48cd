/*
 * Runs the platform SpeechRecognizer for one free-form Mandarin utterance and inserts the top
 * result into the main screen's input field. onCreateView builds the UI and starts listening at
 * once when recognition is available; otherwise it shows an unavailable message and hides the stop
 * button. The listener moves the state text through the speak, recognizing and not-heard messages,
 * and dismisses the fragment after a usable result. onDestroyView destroys the recognizer, so it
 * is released however the dialog closes.
 */
package com.brasalix.hyd.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brasalix.hyd.common.HiydApplication;
import com.brasalix.hyd.ui.activity.frament.FramentMain;

import java.util.ArrayList;

import wen.ddsjw.mhd.R;

/**
 * 语音转文字: 用系统的语音识别听一段话，识别出的文字插入主界面的输入栏(FramentMain.insertStringToET)
 */
public class VoiceTurnTextDialogFragment extends DialogFragment {
	/**
	 * Null until startListen runs and again after onDestroyView; the stop button and the teardown
	 * both check for that.
	 */
	private SpeechRecognizer recognizer;
	private TextView tvState;
	private Button btnStop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_voice_turn_text, container, false);
		tvState = (TextView) v.findViewById(R.id.tv_voice_state);
		btnStop = (Button) v.findViewById(R.id.btn_voice_stop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recognizer != null) {
					// stopListening ends audio capture, but the speech captured so far is still
					// recognized and delivered to onResults.
					recognizer.stopListening();
					tvState.setText(R.string.voice_recognizing);
				}
			}
		});
		v.findViewById(R.id.btn_voice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		if (SpeechRecognizer.isRecognitionAvailable(getActivity())) {
			startListen();
		} else {
			tvState.setText(R.string.voice_not_available);
			btnStop.setVisibility(View.GONE);
		}
		return v;
	}

	private void startListen() {
		recognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
		recognizer.setRecognitionListener(listener);
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
		tvState.setText(R.string.voice_speak_now);
	}

	private RecognitionListener listener = new RecognitionListener() {
		@Override
		public void onResults(Bundle results) {
			ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// An empty or missing result list keeps the dialog open and shows not heard. When no
			// FramentMain is available the text is dropped, but the dialog still closes.
			if (texts != null && !texts.isEmpty()) {
				FramentMain framentMain = HiydApplication.commonClass.getFramentMain();
				if (framentMain != null) {
					framentMain.insertStringToET(texts.get(0));
				}
				dismiss();
			} else {
				tvState.setText(R.string.voice_not_heard);
			}
		}

		@Override
		public void onError(int error) {
			tvState.setText(R.string.voice_not_heard);
			// After an error the recognizer is not restarted, so the stop button is hidden and
			// only cancel remains.
			btnStop.setVisibility(View.GONE);
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			tvState.setText(R.string.voice_recognizing);
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}
}
