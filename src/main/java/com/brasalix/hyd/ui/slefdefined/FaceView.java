/*
 * A seven-column grid of small emoticons whose key list is read from the bq.bin asset as a
 * serialized List<String>. setEt must be called before anything shows. It loads the list and hands
 * it, the target EditText and the panel width to Adp_OneImage_Face, which builds the cells.
 */
package com.brasalix.hyd.ui.slefdefined;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.GridView;

import com.brasalix.hyd.ui.adapter.Adp_OneImage_Face;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 小表情面板: bq.bin 里的表情(e<key>.png)排成7列，点一个把"|ue<key>"插入输入框，最后一格是删除
 */
public class FaceView extends GridView {
	private static final int COLUMNS = 7;

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(COLUMNS);
	}

	/**
	 * @param et    表情插入的输入框
	 * @param width 面板宽度(像素)
	 */
	public void setEt(EditText et, int width) {
		setAdapter(new Adp_OneImage_Face(loadFaces(), getContext(), COLUMNS, et, width));
	}

	@SuppressWarnings("unchecked")
	private List<String> loadFaces() {
		try {
			ObjectInputStream ois = new ObjectInputStream(getContext().getAssets().open("bq.bin"));
			try {
				return (List<String>) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or deserialize the asset yields an empty list, so the panel
			// shows no emoticons instead of crashing.
			return new ArrayList<String>();
		}
	}
}
