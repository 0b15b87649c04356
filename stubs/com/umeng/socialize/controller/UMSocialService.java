// Stand-in for umeng social's UMSocialService (share/sign-in): there is no remote platform here.
// openShare shows the share panel (a dialog titled "分享到", one row per platform of the board
// with the content set for it); picking a row reports to the registered listeners: onStart,
// then onComplete with 101 (not authorised), since no platform signs in here. Nothing is sent.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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

    public void unregisterListener(SocializeListeners.SnsPostListener listener) {
        listeners.remove(listener);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        final List<SHARE_MEDIA> platforms = new ArrayList<>(getConfig().getPlatforms());
        CharSequence[] rows = new CharSequence[platforms.size()];
        for (int i = 0; i < rows.length; i++) {
            BaseShareContent content = contents.get(platforms.get(i));
            rows[i] = platforms.get(i) + (content == null ? "" : "\n" + content);
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(rows, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (SocializeListeners.SnsPostListener listener : new ArrayList<>(listeners)) {
                    listener.onStart();
                    listener.onComplete(platforms.get(which), 101, entity);
                }
            }
        }).show();
    }
}
