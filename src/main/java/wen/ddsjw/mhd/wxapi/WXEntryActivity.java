/*
 * Handles callbacks from the WeChat SDK after a share. onCreate passes the launching intent to the
 * SDK with this activity as handler, and the SDK then calls onReq or onResp. onResp shows a toast
 * for each known result and notifies InputFragment4 through its static methods when isAlive is
 * set. On success it also starts an AdditionPointTask. Each response is then rebroadcast and the
 * activity finishes.
 */
package wen.ddsjw.mhd.wxapi;

import Net.IO.MTBaseTask;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brasalix.hyd.common.Parameter;
import com.brasalix.hyd.packdata.Kk1_f1_Pack;
import com.brasalix.hyd.task.AdditionPointTask;
import com.brasalix.hyd.ui.activity.BaseActivity;
import com.brasalix.hyd.ui.activity.frament.InputFragment4;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests arriving from WeChat are only acknowledged with a toast before the activity
        // closes.
        Toast.makeText(this, "fenxiang", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Codes other than these three show no toast and leave InputFragment4 untouched, but still
        // reach the broadcast below.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "分享被拒", Toast.LENGTH_SHORT).show();
                if (InputFragment4.isAlive)
                    InputFragment4.shareDef();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
                if (InputFragment4.isAlive)
                    InputFragment4.shareDef();
                break;
            case BaseResp.ErrCode.ERR_OK:
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                if (InputFragment4.isAlive) {
                    InputFragment4.shareSuc();
                    Parameter par = Kk1_f1_Pack.pack_add_point();
                    new AdditionPointTask(par, MTBaseTask.SEND_DEFULTE).exc();
                }
                break;
        }
        // The response's transaction string becomes the broadcast action, so only receivers
        // registered for that action get the result code.
        final Intent intent = new Intent(baseResp.transaction);
        intent.putExtra("code", baseResp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
