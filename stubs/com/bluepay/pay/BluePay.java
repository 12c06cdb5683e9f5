// Stand-in for the BluePay billing SDK (com.bluepay.pay), which can't be had here: each payment
// logs what it was asked for and answers unpaid (code UNPAID).
package com.bluepay.pay;

import android.app.Activity;
import android.util.Log;

public class BluePay {
    public static final String TAG = "BluePay";
    public static final int UNPAID = 500;

    private static final BluePay sInstance = new BluePay();

    public static BluePay getInstance() {
        return sInstance;
    }

    public static void setLandscape(boolean landscape) {
        Log.d(TAG, "setLandscape " + landscape);
    }

    public static void setShowCardLoading(boolean show) {
        Log.d(TAG, "setShowCardLoading " + show);
    }

    public static void setShowResult(boolean show) {
        Log.d(TAG, "setShowResult " + show);
    }

    public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
                         String propsName, boolean isShowDialog, IPayCallback callback) {
        pay("sms", transactionId, currency, price, propsName, callback);
    }

    public void payByBank(Activity activity, String transactionId, String currency, String price,
                          String propsName, String bankType, boolean isShowDialog, IPayCallback callback) {
        pay("bank " + bankType, transactionId, currency, price, propsName, callback);
    }

    public void payByOffline(Activity activity, String transactionId, String customerId, String currency, String price,
                             String propsName, String publisher, String phone, boolean isShowDialog, IPayCallback callback) {
        pay("offline " + publisher, transactionId, currency, price, propsName, callback);
    }

    private void pay(String channel, String transactionId, String currency, String price, String propsName, IPayCallback callback) {
        Log.i(TAG, "pay " + channel + ": transactionId=" + transactionId + " currency=" + currency
                + " price=" + price + " product=" + propsName);
        // The answer comes back at once, on the caller's thread, before the pay call returns, and
        // no payment screen is shown; the BluePay SDK answers only after its payment flow has run.
        callback.onFinished(new BlueMessage(UNPAID, "unpaid"));
    }
}
