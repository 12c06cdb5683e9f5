/*
 * Writes debug and error messages to Logcat, all under the LZLib tag.
 */
package com.altetix.lzlib;

import android.util.Log;

public class Logger
{
    private static final String TAG = "LZLib";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
