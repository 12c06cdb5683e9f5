// Stand-in for Umeng's push registrar (com.umeng.message), which can't be had here: no push server
// has registered this device, so its id is "".
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
