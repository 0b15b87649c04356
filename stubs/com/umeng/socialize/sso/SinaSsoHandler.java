// Stand-in for umeng social's SinaSsoHandler: sign-in handler for Sina Weibo.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public SHARE_MEDIA getTarget() {
        return SHARE_MEDIA.SINA;
    }
}
