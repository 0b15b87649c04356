// Stand-in for umeng social's SocializeConfig: the platforms on the share board (one config for
// the whole app). Sign-in handlers are taken and not kept: no platform signs in here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private static final SocializeConfig config = new SocializeConfig();

    private final List<SHARE_MEDIA> platforms = new ArrayList<>();

    public static SocializeConfig getSocializeConfig() {
        return config;
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }
}
