package com.altetix.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;

import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.LuaCallback;
import com.altetix.sdk.twitter.TwitterShareDialog;

/**
 * Device facts and settings for the game, each on the running activity from ActivityHelper.
 */
public class Device {

    public static void setScreenKeepOn() {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "" when there is none.
     */
    public static String getNetName() {
        ConnectivityManager cm = (ConnectivityManager) ActivityHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    public static String getOperator() {
        TelephonyManager tm = (TelephonyManager) ActivityHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * Answers the brightness, 0 to 255: the level this app set on its window, else the system's.
     */
    public static void getPhoneLighten(int handler) {
        Activity activity = ActivityHelper.getActivity();
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        int level;
        if (brightness < 0) {
            level = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        } else {
            level = Math.round(brightness * 255);
        }
        LuaCallback.doCallback(handler, String.valueOf(level));
    }

    public static void setPhoneLighten(final int level) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = ActivityHelper.getActivity().getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = level / 255.0f;
                window.setAttributes(lp);
            }
        });
    }

    /**
     * Opens the dialer on the number, so that the user confirms the call there.
     */
    public static void CallTelephone(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        ActivityHelper.getActivity().startActivity(intent);
    }

    /**
     * The side of a touch control in pixels: 38dp, as TwitterShareDialog sizes its close button.
     */
    public static int getHeight() {
        return TwitterShareDialog.dip2px(ActivityHelper.getContext(), 38);
    }
}
