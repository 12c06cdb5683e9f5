// Stand-in for Alibaba's feedback service (com.alibaba.sdk.android.feedback.impl), which can't be
// had here: it keeps the app key and the extra info, and writes to Logcat that the feedback screen
// was asked for.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class FeedbackAPI {
    public static final String TAG = "FeedbackAPI";

    private static String sAppKey = null;
    private static JSONObject sAppExtInfo = null;

    public static void init(Application app, String appKey) {
        sAppKey = appKey;
        Log.i(TAG, "init " + appKey);
    }

    public static void openFeedbackActivity() {
        Log.i(TAG, "openFeedbackActivity appKey=" + sAppKey);
    }

    public static void setAppExtInfo(JSONObject info) {
        sAppExtInfo = info;
        Log.i(TAG, "setAppExtInfo " + info);
    }
}
