/*
 * Reuses InputFrament3 unchanged and adds only an explicit empty public constructor.
 */
package com.brasalix.hyd.ui.activity.frament;

/**
 * 群聊(ChatActivity_for_Group)的输入栏。与 InputFrament3 相同: 文字框、发送键和表情面板，
 * 发送时回调 MyInputLisenter.onSend。
 */
public class InputFrament1 extends InputFrament3 {

	public InputFrament1() {

	}
}
