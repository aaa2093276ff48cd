/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * The shared message: a web page with a title and a thumbnail.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public String title;
	public WXWebpageObject mediaObject;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		// The Bitmap is kept as given. The SDK's setThumbImage compresses it into the thumbData
		// bytes instead.
		this.thumb = thumb;
	}
}
