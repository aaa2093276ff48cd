/*
 * A fragment for a chat input bar, with a text field, a send button and a button that switches
 * between a FaceView panel and the soft keyboard. onCreateView inflates the layout, and init then
 * wires the three views together. They share the EditText, the FaceView and the toggle button.
 * Sending passes the text to the registered MyInputLisenter and then empties the field. The toggle
 * button hides one input surface, shows the other, and swaps its own icon to match.
 */
package com.brasalix.hyd.ui.activity.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.brasalix.hyd.ui.slefdefined.FaceView;
import com.brasalix.hyd.util.LogUtil;
import com.brasalix.util.LocalUtil;

import wen.ddsjw.mhd.R;

public class InputFrament3 extends Fragment {


    private View contentView;

    private static final int GET_PTHOTO_CODE = 123;

    private EditText et;
    private FaceView face_view;

    private Button sendBtnsoftBtn;
    private Button sendBtn, faceBtn;

    /**
     * Optional receiver for sent text, set through setMyInputLisenter; while it is null, sending
     * only clears the field.
     */
    private MyInputLisenter myInputLisenter;

    public InputFrament3() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.logw(this.getClass().getName(), "enter onCreateView input2");
        // Must run before init, because the private findViewById searches contentView.
        contentView = inflater.inflate(R.layout.fragment_inpute2, container, false);
        init();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void init() {
        et = (EditText) findViewById(R.id.et_content);
        // Tapping the field closes the FaceView panel and puts the toggle icon back to its face
        // state. faceBtn is assigned later in init, but a click can only arrive once init has
        // finished.
        et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faceBtn.setBackgroundResource(R.drawable.input_face);
                face_view.setVisibility(View.GONE);
            }
        });

        sendBtn = (Button) findViewById(R.id.iv_btn_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is called before the field is cleared, so it sees the typed text.
                // The field is cleared whether or not a listener is set.
                if (myInputLisenter != null) {
                    myInputLisenter.onSend(et.getText());
                }

                et.setText("");
            }
        });

        face_view = (FaceView) findViewById(R.id.face_view);
        // The FaceView is handed the EditText and the screen width in pixels.
        face_view.setEt(et, LocalUtil.getScreenWidthPx(getActivity()));

        faceBtn = (Button) findViewById(R.id.iv_face);
        faceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The panel shows while the keyboard is hidden, and the keyboard shows while the
                // panel is hidden. Pressing while the panel is visible focuses the field, toggles
                // the soft input and hides the panel.
                if (face_view.getVisibility() != View.VISIBLE) {
                    LocalUtil.hideKeyBoard(getActivity());
                    face_view.setVisibility(View.VISIBLE);
                    faceBtn.setBackgroundResource(R.drawable.input_keybord);
                } else {
                    et.requestFocus();
                    faceBtn.setBackgroundResource(R.drawable.input_face);
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    face_view.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Only valid after onCreateView has set contentView.
     */
    private View findViewById(int id) {
        return contentView.findViewById(id);
    }


    public void setMyInputLisenter(MyInputLisenter myInputLisenter) {
        this.myInputLisenter = myInputLisenter;
    }

    public interface MyInputLisenter {

        void onSend(CharSequence charSequence);
    }
}
