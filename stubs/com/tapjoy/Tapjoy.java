// Stand-in for the Tapjoy ad SDK (com.tapjoy), which can't be had here: there is no ad service to
// connect to, so connect writes its request to Logcat and answers failure.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    public static final String TAG = "Tapjoy";

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey);
        listener.onConnectFailure();
    }
}
