/*
 * Starts a Mimopay payment on the UI thread. pay only moves the call to the UI thread. realPay
 * builds a new Mimopay client with the merchant and product details and a callback that logs the
 * returned info and params. It then enables logging and gateway mode and starts one of four
 * payment channels chosen by paymentid. Each call replaces the stored client.
 */
package com.altetix.sdk;

import android.util.Log;

import com.mimopay.Mimopay;
import com.mimopay.MimopayInterface;
import com.altetix.lzlib.ActivityHelper;

import java.util.ArrayList;

public class MimoPay {
	private static Mimopay mMimopay = null;
	/**
	 * Always true, so enableGateway is always called with true.
	 */
	private static final boolean mbGateway = true;
	
	/**
	 * The payment ids callers pass in; the switch in realPay maps each one to a channel call.
	 */
	private static final int UPOINT = 1;
	private static final int XLAIRTIME = 2;
	private static final int BCA = 3;
	private static final int BERSAMA = 4;
	
	private static void realPay(final int paymentid, final int amount, final String emailOrUserId, 
									final String merchantCode, final String productName, 
									final String transactionId, final String secretKeyStaging, 
									final String secretKeyGateway, final String currency) {
        
        mMimopay = new Mimopay(ActivityHelper.getContext(), emailOrUserId, 
        									merchantCode, productName, 
        									transactionId, secretKeyStaging, 
        									secretKeyGateway, currency, new MimopayInterface() {
        	
			@Override
			public void onReturn(String info, ArrayList<String> params) {
				String toastmsg = "";
				Log.d("MimoPay", "onReturn: "+ info);
                if( params != null) {
                    toastmsg += info + "\n\n";
                    int j = params.size();
                    for (int i=0; i<j; i++) {
                        String s = params.get(i);
                        toastmsg += s + "\n";
                        Log.e("MimoPay", String.format("[%d] %s", i, s));
                    }
                }

                if(info.equals("SUCCESS")) {

                }else if(info.equals("ERROR")) {

                }else {
                	if (info.equals("FATALERROR")) {

                	}
                }
			}
			
			
		}
		);
        mMimopay.enableLog(true);
        mMimopay.enableGateway(mbGateway);
        
        // The amount is passed as a decimal string, for example 10000 becomes "10000". BCA and
        // BERSAMA both use executeATMs with different channel names.
        switch (paymentid) {
		case UPOINT:
	        mMimopay.executeUPointAirtime(String.valueOf(amount));
	        break;
		case XLAIRTIME:
	        mMimopay.executeXLAirtime(String.valueOf(amount));
	        break;
		case BCA:
	        mMimopay.executeATMs("atm_bca", String.valueOf(amount));
	        break;
		case BERSAMA:
	        mMimopay.executeATMs("atm_bersama", String.valueOf(amount));
	        break;
		// For any other paymentid the client is still created and configured, but no payment is
		// started.
		default:
			break;
		}
	}
	
	public static void pay(final int paymentid, final int amount, final String emailOrUserId, 
									final String merchantCode, final String productName, 
									final String transactionId, final String secretKeyStaging, 
									final String secretKeyGateway, final String currency) {
		ActivityHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				realPay(paymentid, amount, emailOrUserId, merchantCode, productName, 
						transactionId, secretKeyStaging, secretKeyGateway, currency);
			}
		});
	}

}
