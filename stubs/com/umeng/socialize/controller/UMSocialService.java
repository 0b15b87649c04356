// Stand-in for umeng social's UMSocialService (share/sign-in): there is no share board and no
// remote platform here. openShare takes the first platform of the board and, on the main
// thread after the current message, reports to the registered listeners: onStart, then
// onComplete with 200 (shared) when a sign-in handler is registered for that platform, else 101
// (authorization failed). The share contents are kept per platform; nothing is sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<>();
    private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<>();
    private final SocializeEntity entity = new SocializeEntity();

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getTarget(), content);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        listeners.add(listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = getConfig().getPlatforms();
        final SHARE_MEDIA platform = platforms.isEmpty() ? null : platforms.get(0);
        final int eCode = platform != null && getConfig().getSsoHandler(platform) != null ? 200 : 101;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SocializeListeners.SnsPostListener listener : new ArrayList<>(listeners)) {
                    listener.onStart();
                    listener.onComplete(platform, eCode, entity);
                }
            }
        });
    }
}
