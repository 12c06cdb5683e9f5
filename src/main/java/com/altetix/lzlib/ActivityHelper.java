package com.altetix.lzlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the running game activity for the static bridges that Lua calls, and hands the activity's
 * lifecycle on to every registered ActivityHelperListener. init starts a new activity's list.
 */
public class ActivityHelper
{
    private static Cocos2dxActivity sActivity = null;
    private static Cocos2dxGLSurfaceView sGLSurfaceView = null;
    private static WebView sWebView = null;
    private static final List<ActivityHelperListener> sListeners = new ArrayList<ActivityHelperListener>();

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
        sWebView = null;
        sListeners.clear();
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static Context getContext() {
        return sActivity;
    }

    public static void setGLSurfaceView(Cocos2dxGLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static Cocos2dxGLSurfaceView getGLSurfaceView() {
        return sGLSurfaceView;
    }

    public static void runOnUiThread(Runnable runnable) {
        sActivity.runOnUiThread(runnable);
    }

    public static void runOnGLThread(Runnable runnable) {
        sActivity.runOnGLThread(runnable);
    }

    /**
     * One WebView for the activity, made on first use. Whoever shows it attaches and detaches it.
     */
    public static WebView getWebView() {
        if (sWebView == null) {
            sWebView = new WebView(sActivity);
        }
        return sWebView;
    }

    /**
     * A listener that is already registered is not added twice.
     */
    public static void addListener(ActivityHelperListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    /**
     * A copy, so that a listener may register another while the list is being walked.
     */
    private static List<ActivityHelperListener> listeners() {
        return new ArrayList<ActivityHelperListener>(sListeners);
    }

    public static void onResume() {
        for (ActivityHelperListener listener : listeners()) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (ActivityHelperListener listener : listeners()) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (ActivityHelperListener listener : listeners()) {
            listener.onDestroy();
        }
    }

    /**
     * Stops at the first listener that handles the result.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityHelperListener listener : listeners()) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (ActivityHelperListener listener : listeners()) {
            listener.onSaveInstanceState(outState);
        }
    }
}
