// Stand-in for umeng social's UMQQSsoHandler: sign-in handler for QQ (app id and key of QQ
// Connect, link opened from a share).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
