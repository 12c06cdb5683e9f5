// Stand-in for the BluePay SDK's client (com.bluepay.pay), which can't be had here: init reports
// the SDK ready ("200") on the main thread, as the SDK answers asynchronously.
package com.bluepay.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;

public class Client {
    public static void init(Activity activity, final BlueInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.initComplete("200", "ready");
            }
        });
    }

    public static void exit() {
        Log.d(BluePay.TAG, "exit");
    }
}
