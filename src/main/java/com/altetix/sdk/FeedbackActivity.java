/*
 * Opens the Alibaba feedback screen and attaches the given JSON as extra app info; init must first
 * register the app key with an Application.
 */
package com.altetix.sdk;

import android.app.Application;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import org.json.JSONObject;

public class FeedbackActivity {
    private static String APP_KEY = "YOUR_FEEDBACK_APP_KEY";
    public static void Feedback(JSONObject uid) {
        FeedbackAPI.openFeedbackActivity();
        FeedbackAPI.setAppExtInfo(uid);
    }




    public static void init(Application app) {
        FeedbackAPI.init(app, APP_KEY);
    }
}
