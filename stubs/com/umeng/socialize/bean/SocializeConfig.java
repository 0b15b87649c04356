// Stand-in for umeng social's SocializeConfig: the platforms on the share board and the
// sign-in handlers registered for them (one config for the whole app).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> ssoHandlers = new HashMap<>();
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getTarget(), handler);
    }

    public UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
        return ssoHandlers.get(platform);
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
