// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk), the sign-in/pay link: there
// is no WeChat here, so sendReq logs the request and answers a pay request as cancelled by the
// user (errCode -2, never paid) at the app's wxapi.WXPayEntryActivity, and handleIntent hands
// the request or response carried in an intent's extras ("_wxapi_basereq_transaction",
// "_wxapi_baseresp_errcode") to the handler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext(), appId);
    }

    private static class WXApi implements IWXAPI {
        private static final String TAG = "WXApi";
        private final Context context;
        private final String appId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, appId + " sent " + req.getClass().getSimpleName() + " " + req.transaction);
            if (req instanceof PayReq) {
                context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_baseresp_errcode", -2));
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.hasExtra("_wxapi_baseresp_errcode")) {
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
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
