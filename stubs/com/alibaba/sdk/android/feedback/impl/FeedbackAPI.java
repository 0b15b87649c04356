// Stand-in for Alibaba Baichuan's FeedbackAPI (feedback service): there is no feedback service
// here, so opening the feedback page only logs that it was asked for; no activity starts.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";
    private static String appKey;

    public static void initAnnoy(Application application, String appKey) {
        FeedbackAPI.appKey = appKey;
    }

    public static void openFeedbackActivity(Context context) {
        Log.i(TAG, "feedback opened for app key " + appKey);
    }
}
