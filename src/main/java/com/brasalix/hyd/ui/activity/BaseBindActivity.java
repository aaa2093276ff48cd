/*
 * Sets up an activity from annotations. onCreate reads the class's BindLayout, sets that layout,
 * and fills every field marked with BindView with the matching view. Only after that does it call
 * the subclass's onCreated. deliverResult lets a dialog hand back a result through the activity's
 * normal onActivityResult path.
 */
package com.brasalix.hyd.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

/**
 * 注解绑定的页面: 类上的 BindLayout 给出布局，字段上的 BindView 给出控件id。
 * onCreate 设置布局、绑定字段后调用 onCreated。
 */
public abstract class BaseBindActivity extends BaseActivity {

	/** 页面布局 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface BindLayout {
		int layoutId();
	}

	/** 控件id，onCreate 时用 findViewById 赋给字段 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface BindView {
		int viewId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass must carry BindLayout. Without it getAnnotation returns null and onCreate
		// fails here.
		setContentView(getClass().getAnnotation(BindLayout.class).layoutId());
		// getDeclaredFields sees only the fields of the concrete class. Fields marked in a
		// superclass are never bound.
		for (Field f : getClass().getDeclaredFields()) {
			BindView bv = f.getAnnotation(BindView.class);
			if (bv != null) {
				try {
					f.setAccessible(true);
					// This runs after setContentView, so the ids resolve against the layout just
					// set. An id not present in that layout assigns null.
					f.set(this, findViewById(bv.viewId()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// onCreated is called last, so subclasses can use every bound field.
		onCreated(savedInstanceState);
	}

	/** 布局和控件已就绪 */
	public abstract void onCreated(Bundle savedInstanceState);

	/**
	 * 页面里弹出的对话框(如 WeiboSeleclcDig)把选择结果按 onActivityResult 的形式交回页面
	 */
	public void deliverResult(int requestCode, int resultCode, Intent data) {
		onActivityResult(requestCode, resultCode, data);
	}
}
