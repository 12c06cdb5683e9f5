// Stand-in for AppsFlyer's debug log (com.appsflyer), which can't be had here: it writes to
// Logcat.
package com.appsflyer;

import android.util.Log;

public class DebugLogQueue {
    private static final DebugLogQueue sInstance = new DebugLogQueue();

    public static DebugLogQueue getInstance() {
        return sInstance;
    }

    public void push(String msg) {
        Log.d(AppsFlyerLib.TAG, msg);
    }
}
