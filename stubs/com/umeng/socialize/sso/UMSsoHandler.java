// Stand-in for umeng social's UMSsoHandler: sign-in for one platform; addToSocialSDK registers it
// with the app's SocializeConfig.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    public abstract SHARE_MEDIA getTarget();

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
