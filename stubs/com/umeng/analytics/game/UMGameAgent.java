// Stand-in for Umeng's game analytics agent (com.umeng.analytics.game), which can't be had here:
// each call writes to Logcat what would be sent.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static final String TAG = "UMGameAgent";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }

    public static void pay(double money, double coin, int source) {
        Log.i(TAG, "pay money=" + money + " coin=" + coin + " source=" + source);
    }
}
