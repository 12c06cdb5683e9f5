/*
 * Starts the Tapjoy session on the game's context, with the outcome going only to the log.
 */
package com.altetix.sdk;

import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.Logger;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyWrapper {
    private static String SDK_KEY = "YOUR_TAPJOY_SDK_KEY";

    /**
     * Connects Tapjoy with SDK_KEY and logs whether it connected.
     */
    public static void init() {
        // The empty Hashtable passes no connect options. Neither callback tells Lua anything; each
        // one only writes a line through Logger.
        Tapjoy.connect(ActivityHelper.getContext(), SDK_KEY, new Hashtable<String, Object>(), new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                Logger.debug("Tapjoy connect success");
            }

            @Override
            public void onConnectFailure() {
                Logger.error("Tapjoy connect failure");
            }
        });
    }
}
