/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * WeChat's answer to a request: errCode (ErrCode values) and the request's transaction.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
	public int errCode;
	public String transaction;

	/**
	 * The SDK also defines ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5); only these
	 * three exist here.
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
