// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), the sign-in/pay link: there
// is no WeChat here, so sendReq only logs the request (a pay request is never paid and nothing
// answers it), and handleIntent hands the request or response carried in an intent's extras
// ("_wxapi_basereq_transaction", "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr",
// "_wxapi_baseresp_transaction") to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(appId);
    }

    private static class WXApi implements IWXAPI {
        private static final String TAG = "WXApi";
        private final String appId;

        WXApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, appId + " sent " + req.getClass().getSimpleName() + " " + req.transaction);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.hasExtra("_wxapi_baseresp_errcode")) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                handler.onResp(resp);
                return true;
            }
            if (intent.hasExtra("_wxapi_basereq_transaction")) {
                BaseReq req = new BaseReq();
                req.transaction = intent.getStringExtra("_wxapi_basereq_transaction");
                handler.onReq(req);
                return true;
            }
            return false;
        }
    }
}
