/*
 * Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi), which no registry serves.
 * There is no WeChat here: sendReq answers at once by starting <package>.wxapi.WXEntryActivity
 * (as WeChat does) with the response for that transaction, and handleIntent hands that response
 * to the activity's onResp. Which answer it gives is set with setResponse(BaseResp.ErrCode.X)
 * (ERR_OK shared, ERR_USER_CANCEL cancelled, ERR_AUTH_DENIED denied); the default is ERR_OK.
 * getWXAppSupportAPI reports a WeChat that supports sharing to the timeline (0x21020001).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	private static int response = BaseResp.ErrCode.ERR_OK;

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// appId and checkSignature are ignored. The SDK checks WeChat's signature when
		// checkSignature is true.
		return new StandInApi(context);
	}

	/** the errCode the next shares answer with */
	public static void setResponse(int errCode) {
		response = errCode;
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public int getWXAppSupportAPI() {
			return 0x21020001;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// No checkArgs or installed-WeChat check is made, so this always returns true. The
			// SDK's sendReq returns false for invalid requests.
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_ERRCODE, response);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
