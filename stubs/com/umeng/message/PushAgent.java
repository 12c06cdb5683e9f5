// Stand-in for Umeng's push agent (com.umeng.message), which can't be had here: it keeps whether
// push is enabled, the aliases and the handlers it is given; the push service's part of delivering
// a message or a click goes to those handlers.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    public static final String TAG = "PushAgent";

    private static PushAgent sInstance = null;

    private boolean mEnabled = false;
    private final Map<String, String> mAliases = new HashMap<String, String>();
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return mMessageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return mClickHandler;
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart");
    }

    public void enable() {
        mEnabled = true;
        Log.i(TAG, "enable");
    }

    public void disable() {
        mEnabled = false;
        Log.i(TAG, "disable");
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public synchronized boolean addAlias(String alias, String type) {
        mAliases.put(type, alias);
        Log.i(TAG, "addAlias " + alias + " " + type);
        return true;
    }

    public synchronized String getAlias(String type) {
        return mAliases.get(type);
    }
}
