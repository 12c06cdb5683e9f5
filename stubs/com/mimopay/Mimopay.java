// Stand-in for the Mimopay billing SDK (com.mimopay), which can't be had here: each payment logs
// what it was asked for and answers unpaid, "ERROR" with the channel and amount as params.
package com.mimopay;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class Mimopay {
    public static final String TAG = "Mimopay";

    private final String mEmailOrUserId;
    private final String mMerchantCode;
    private final String mProductName;
    private final String mTransactionId;
    private final String mCurrency;
    private final MimopayInterface mInterface;
    private boolean mLog = false;
    private boolean mGateway = false;

    public Mimopay(Context context, String emailOrUserId, String merchantCode, String productName,
                   String transactionId, String secretKeyStaging, String secretKeyGateway, String currency,
                   MimopayInterface mimopayInterface) {
        mEmailOrUserId = emailOrUserId;
        mMerchantCode = merchantCode;
        mProductName = productName;
        mTransactionId = transactionId;
        mCurrency = currency;
        mInterface = mimopayInterface;
    }

    public void enableLog(boolean enable) {
        mLog = enable;
    }

    public void enableGateway(boolean enable) {
        mGateway = enable;
    }

    public void executeUPointAirtime(String amount) {
        pay("upoint", amount);
    }

    public void executeXLAirtime(String amount) {
        pay("xl_airtime", amount);
    }

    public void executeATMs(String channel, String amount) {
        pay(channel, amount);
    }

    private void pay(String channel, String amount) {
        Log.i(TAG, "pay " + channel + ": amount=" + amount + " currency=" + mCurrency + " product=" + mProductName
                + " transactionId=" + mTransactionId + " user=" + mEmailOrUserId + " merchant=" + mMerchantCode
                + " gateway=" + mGateway + " log=" + mLog);
        // The answer reaches the interface at once, inside the execute call and on the caller's
        // thread, with no payment screen; Mimopay answers only after its payment flow has run.
        mInterface.onReturn("ERROR", new ArrayList<String>(Arrays.asList(channel, amount)));
    }
}
