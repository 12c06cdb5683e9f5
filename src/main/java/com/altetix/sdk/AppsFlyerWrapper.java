/*
 * Connects the app to the AppsFlyer attribution library. init sets the key, starts tracking and
 * installs a conversion listener whose callbacks only write attribution data or errors to the
 * debug log. The other static methods pass events and user identifiers straight to AppsFlyerLib.
 * Most calls take their Activity or Context from ActivityHelper, so the helper must already hold a
 * live activity. The currency code IDR is set once in init rather than per event.
 */
package com.altetix.sdk;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerWrapper {
    public static void init(){
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.sendTracking(ActivityHelper.getActivity());
        AppsFlyerLib.setCurrencyCode("IDR");
        // Install and deep-link attribution results never reach the caller; each key/value pair
        // only goes to the debug log.
        AppsFlyerLib.registerConversionListener(ActivityHelper.getActivity(), new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                DebugLogQueue.getInstance().push("\nGot conversion data from server");
                for (String attrName : conversionData.keySet()) {
                    Logger.debug("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }
            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.debug("error getting conversion data: " + errorMessage);
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                printMap(conversionData);
            }
            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.debug("error onAttributionFailure : " + errorMessage);
            }
            private void printMap(Map<String, String> conversionData){
                for (String attrName : conversionData.keySet()) {
                    Logger.debug(attrName + "=" + conversionData.get(attrName));
                }
            }
        });
    }

    /**
     * eventJsonString must not be null, because its length is read first. An empty string sends
     * the event with an empty value map.
     */
    public static void trackEvent(String eventName, String eventJsonString){
        Map<String, Object> eventValue = new HashMap<>();
        if (eventJsonString.length() > 0){
            try {
                // A malformed string throws here, before any key is copied, so the event is still
                // sent with an empty map. For {"price":5000} the map becomes price=5000, and the
                // value keeps the type org.json parsed it as.
                JSONObject json = new JSONObject(eventJsonString);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()){
                    String key  = String.valueOf(keys.next());
                    eventValue.put(key, json.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppsFlyerLib.trackEvent(ActivityHelper.getContext(), eventName,  eventValue);
    }

    public static String getAppsFlyerUID(){
        return AppsFlyerLib.getAppsFlyerUID(ActivityHelper.getActivity());
    }

    public static void setCustomerUId(String customerId){
        AppsFlyerLib.setCustomerUserId(customerId);
    }
}
