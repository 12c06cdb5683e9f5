// Stand-in for Umeng's notification click handler (com.umeng.message), which can't be had here: a
// click on a notification whose after_open is "go_custom" goes to dealWithCustomAction.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            Log.i(PushAgent.TAG, "notification click " + msg.after_open);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
