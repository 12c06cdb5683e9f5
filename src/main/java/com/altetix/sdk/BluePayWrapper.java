/*
 * Drives BluePay payments in rupiah. init takes the BluePay singleton, starts the asynchronous
 * client login, builds one shared PayCallback and hooks the activity lifecycle so the client shuts
 * down on destroy. The login callback sets mInitialed only on result "200"; until then, bluepay
 * drops every request without notice. Requests move to the UI thread, where realPay picks the SMS,
 * bank or offline ATM flow from the payment id, and all of them report to the same PayCallback.
 */
package com.altetix.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BlueMessage;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.bluepay.pay.IPayCallback;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.ActivityHelperListener;
import com.altetix.lzlib.LuaCallback;

public class BluePayWrapper {
    private static final String TAG = "BluePayWrapper";
    private static BluePay mBluePay;
    private static PayCallback mPayCallback;
    /**
     * Written by the init callback and read on the UI thread inside bluepay. Nothing here sets it
     * back to false after a successful login.
     */
    private static boolean mInitialed = false;

    /**
     * Payment ids accepted by realPay; any other value makes realPay do nothing.
     */
    private static final int BluePaymentSMS = 1;
    private static final int BluePaymentBank = 2;
    private static final int BluePaymentATM = 3;

    private static LuaCallback mLuaCallback = new LuaCallback();
    public static void init(){
        mBluePay = BluePay.getInstance();

        initBlueSDK();

        mPayCallback = new PayCallback();

        BluePayWrapperListener acListener = new BluePayWrapperListener();
        ActivityHelper.addListener(acListener);
    }

    public static void initBlueSDK(){

        Client.init(ActivityHelper.getActivity(), new BlueInitCallback() {
            @Override
            public void initComplete(String result, String message) {
                String logMessage;
                try {
                    // On "200", the screen is set to portrait and the loading and result screens
                    // are turned on before the wrapper is marked ready. "404" and every other code
                    // only log. A null result throws here, and the exception message is logged
                    // instead.
                    if (result.equals("200")) {
                        logMessage = "User Login Success!";
                        BluePay.setLandscape(false);
                        BluePay.setShowCardLoading(true);
                        BluePay.setShowResult(true);
                        mInitialed = true;
                    }else if(result.equals("404")){
                        logMessage = "User Login Failed!";
                    }else{
                        logMessage = "User Login error";
                    }
                } catch (Exception e) {
                    logMessage = e.getMessage();
                }
                Log.d(TAG, "initComplete: " + logMessage);
            }
        });
    }

    /**
     * Ignored, with no callback, if the client login has not reported "200" yet.
     */
    public static void bluepay(final int paymentID, final String billingID, final String uid, final String amount, final String propsName){
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInitialed){
                    realPay(paymentID, billingID, uid, amount, propsName);
                }
            }
        });
    }

    /**
     * realPay itself skips the mInitialed check, so a direct call relies on init having finished
     * and mPayCallback being set.
     */
    public static void realPay(int paymentID, String billingID, String uid, String amount, String propsName){

        switch (paymentID){
            case BluePaymentSMS:
                mBluePay.payBySMS(ActivityHelper.getActivity(), billingID, "IDR", amount, 0, propsName, true,mPayCallback);
                break;
            case BluePaymentBank:
                mBluePay.payByBank(ActivityHelper.getActivity(), billingID, "IDR", amount, propsName, "idbank", true, mPayCallback);
                break;
            case BluePaymentATM:
                // Only the offline flow receives uid; the SMS and bank flows do not use it.
                mBluePay.payByOffline(ActivityHelper.getActivity(),billingID,uid,"IDR",amount,propsName,"atm","",true, mPayCallback);
                break;
        }
    }

    /**
     * A single instance, created in init, receives the outcome of every payment flow.
     */
    static class PayCallback extends IPayCallback {

        @Override
        public void onFinished(BlueMessage blueMessage) {
            int iCode = blueMessage.getCode();
            if (iCode != 200 && iCode != 201 && iCode != 603) {
                String msg = "Fail______" + iCode;
            }
        }
        @Override
        public String onPrepared() {
            return null;
        }
    }

    private static class BluePayWrapperListener implements ActivityHelperListener{


        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {
            // Shuts the BluePay client down when the host activity is destroyed. The other
            // lifecycle hooks do nothing, and onActivityResult returns false for every request.
            Client.exit();
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onSaveInstanceState(Bundle savedInstanceState) {

        }
    }
}
