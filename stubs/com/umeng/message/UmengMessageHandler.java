// Stand-in for Umeng's push message handler (com.umeng.message), which can't be had here: a
// delivered message of display type "custom" goes to dealWithCustomMessage.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            Log.i(PushAgent.TAG, "notification message " + msg.display_type);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
