// Stand-in for umeng social's UMQQSsoHandler: sign-in handler for QQ (app id and key of QQ
// Connect, link opened from a share).
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMQQSsoHandler extends UMSsoHandler {
    private String targetUrl;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public SHARE_MEDIA getTarget() {
        return SHARE_MEDIA.QQ;
    }
}
