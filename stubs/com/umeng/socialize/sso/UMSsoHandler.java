// Stand-in for umeng social's UMSsoHandler: sign-in for one platform; addToSocialSDK hands it to
// the app's SocializeConfig.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }
}
