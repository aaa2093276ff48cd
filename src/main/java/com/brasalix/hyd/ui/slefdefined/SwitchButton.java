/*
 * A plain subclass of the platform Switch that adds no behavior; it only exposes the code and XML
 * constructors.
 */
package com.brasalix.hyd.ui.slefdefined;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮: 打开/关闭两种状态，状态改变时回调OnCheckedChangeListener
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
