// Stand-in for Umeng's push tracking (com.umeng.message), which can't be had here: each call
// writes to Logcat what would be sent.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final UTrack sInstance = new UTrack();

    public static UTrack getInstance(Context context) {
        return sInstance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i(PushAgent.TAG, "trackMsgClick " + msg.custom);
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i(PushAgent.TAG, "trackMsgDismissed " + msg.custom);
    }
}
