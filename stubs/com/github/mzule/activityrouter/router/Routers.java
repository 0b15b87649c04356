// Stand-in for ActivityRouter's Routers: opens "router://a/b/..." URLs. The app's activities are
// read from the PackageManager, each one's @Router formats are matched segment by segment (a
// ":name" segment takes any one segment and becomes the String extra "name"; query parameters
// become extras too) and the first match is started.
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.github.mzule.activityrouter.annotation.Router;

import java.util.ArrayList;
import java.util.List;

public class Routers {
    private static final String TAG = "Routers";

    public static boolean open(Context context, String url) {
        return open(context, Uri.parse(url));
    }

    public static boolean open(Context context, Uri uri) {
        // "router://main/personal/info" -> [main, personal, info]
        List<String> segments = new ArrayList<>();
        if (uri.getHost() != null && uri.getHost().length() > 0) {
            segments.add(uri.getHost());
        }
        segments.addAll(uri.getPathSegments());

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
            return false;
        }
        // Routes are found here by scanning the package's activities with reflection and starting
        // the first format that matches, in manifest order; the ActivityRouter library looks them
        // up instead in a mapping its annotation processor builds at compile time.
        if (info.activities != null) {
            for (ActivityInfo ai : info.activities) {
                Class<?> clazz;
                try {
                    clazz = Class.forName(ai.name, false, context.getClassLoader());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                Router router = clazz.getAnnotation(Router.class);
                if (router == null) {
                    continue;
                }
                for (String format : router.value()) {
                    Bundle extras = match(format, segments);
                    if (extras != null) {
                        for (String name : uri.getQueryParameterNames()) {
                            extras.putString(name, uri.getQueryParameter(name));
                        }
                        Intent intent = new Intent(context, clazz);
                        intent.putExtras(extras);
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                        return true;
                    }
                }
            }
        }
        Log.w(TAG, "no activity for " + uri);
        return false;
    }

    /**
     * The extras taken from the ":name" segments when the format matches, else null.
     */
    private static Bundle match(String format, List<String> segments) {
        String[] parts = format.split("/");
        if (parts.length != segments.size()) {
            return null;
        }
        Bundle extras = new Bundle();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith(":")) {
                extras.putString(parts[i].substring(1), segments.get(i));
            } else if (!parts[i].equals(segments.get(i))) {
                return null;
            }
        }
        return extras;
    }
}
