// Stand-in for the AppsFlyer attribution SDK (com.appsflyer), which can't be had here: each call
// writes to Logcat what would be sent, event values as the JSON they would travel in; the
// install's id is made once and kept in the app's preferences. No attribution server answers, so
// the conversion listener is only kept.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AppsFlyerLib {
    public static final String TAG = "AppsFlyerLib";

    private static String sKey = null;
    private static String sCurrencyCode = null;
    private static String sCustomerUserId = null;
    private static AppsFlyerConversionListener sConversionListener = null;

    public static void setAppsFlyerKey(String key) {
        sKey = key;
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "sendTracking key=" + sKey + " uid=" + getAppsFlyerUID(context));
    }

    public static void setCurrencyCode(String currencyCode) {
        sCurrencyCode = currencyCode;
    }

    public static void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        sConversionListener = listener;
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + new JSONObject(eventValues) + " currency=" + sCurrencyCode
                + " customerUserId=" + sCustomerUserId);
    }

    public static synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }

    public static void setCustomerUserId(String id) {
        sCustomerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }
}
