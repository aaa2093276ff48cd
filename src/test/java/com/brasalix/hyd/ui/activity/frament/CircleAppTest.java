/*
 * Shared helpers for circle page tests on the main screen. openGroupChat switches to the circle
 * tab's group chat. later advances the main looper's clock so delayed messages and layout run
 * before views are looked up. type fills the input bar and sends only an Enter key-down, which the
 * bar treats as send.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.brasalix.hyd.AppTest;

import java.time.Duration;

import wen.ddsjw.mhd.R;

import static org.robolectric.Shadows.shadowOf;

/** Tests of the circle pages: the app's default circle 001 on the main screen. */
public abstract class CircleAppTest extends AppTest {
	/** The circle tab's group chat page, with the input bar under it. */
	protected static ListView openGroupChat(FramentMain m) {
		m.findViewById(R.id.main_tab_circle).performClick();
		m.findViewById(R.id.circle_tab_groupchat).performClick();
		later(100);
		return (ListView) m.findViewById(R.id.circlegroupchatlist);
	}

	/** Runs the main looper with its clock moved on (delayed messages, layout). */
	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Types a text in the input bar and presses Enter. */
	protected static void type(FramentMain m, String text) {
		EditText et = (EditText) m.findViewById(R.id.edt_content);
		et.setText(text);
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}
}
