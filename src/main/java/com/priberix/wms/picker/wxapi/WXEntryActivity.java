/*
 * Receives callbacks from the WeChat Open SDK, logs them, shows a short toast for a response's
 * error code, and closes itself. Each incoming intent, whether at creation or when the activity is
 * reused, goes to the SDK handle, which calls back onReq or onResp on this object; both end with
 * finish().
 */
package com.priberix.wms.picker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.priberix.wms.picker.R;
import com.priberix.wms.picker.util.Logger2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate, so onNewIntent depends on onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() returning the newest intent instead of the one that first started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, and the activity is then closed.
        Logger2.info("WXEntryActivity", "WXEntryActivity onRep type: " + req.getType());
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger2.info("WXEntryActivity", "WXEntryActivity onResp errCode: " + resp.errCode);
        // Stays the unknown-code message when errCode matches none of the three cases, since the
        // default branch only logs.
        int result = R.string.errcode_unknown;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger2.error("WXEntryActivity", "WXEntryActivity onResp ERR_AUTH_DENIED");
                result = R.string.errcode_deny;
                String str = resp.errStr + "|" + resp.errCode;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger2.info("WXEntryActivity", "WXEntryActivity onResp ERR_USER_CANCEL");
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_OK:
                Logger2.info("WXEntryActivity", "WXEntryActivity onResp ERR_OK");
                result = R.string.errcode_success;
                break;
            default:
                Logger2.info("WXEntryActivity", "WXEntryActivity onResp other error:" + resp.errCode);
        }
        // Every response gets a toast before the activity closes.
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }
}
