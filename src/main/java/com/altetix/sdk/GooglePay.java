/*
 * Bridges Google Play in-app billing to a Lua script layer, keeping a persisted record of each
 * purchase so that no order is lost between purchase, consumption and delivery. init must run
 * first: it creates the shared static helper, starts billing setup and registers a listener that
 * forwards activity results and disposes the helper on destroy. GooPay stores the Lua callback
 * handle and starts a purchase, which moves through mPurchaseFinishedListener (bill status "0",
 * then consume) and mConsumeFinishedListener (status "1") to callBack2Lua (status "2").
 * GooglePayQueryInventory replays stored bills already at "1" or "2" to Lua, then queries the
 * inventory to consume owned purchases and leftover "0" bills.
 */
package com.altetix.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.googlesdk.iab.util.IabHelper;
import com.googlesdk.iab.util.IabResult;
import com.googlesdk.iab.util.Inventory;
import com.googlesdk.iab.util.Purchase;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.ActivityHelperListener;
import com.altetix.lzlib.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
	
    static final String TAG = "GooglePay";

    /**
     * Lua function handle set by GooPay or GooglePayQueryInventory; callBack2Lua always delivers
     * to the handle stored last, and delivers nothing while it is 0.
     */
    static int _callback = 0;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    public static IabHelper mHelper = null;

    // Called when a purchase is complete
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    									= new IabHelper.OnIabPurchaseFinishedListener() {
    	@Override
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		Log.i(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
    		// A user cancellation returns quietly and any other failure shows an alert; in both
    		// cases nothing is written to the bill store.
    		if (result.isFailure()) {
    			int response = result.getResponse();
    			if (response == IabHelper.IABHELPER_USER_CANCELLED) {
    				// user cancelled, no alert
    			} else {
    				complain("Error purchasing: " + result);
    			}
    			return;
    		}

    		boolean bOK = true;
    		if (bOK) {
    			Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("orderId", purchase.getOrderId());
				eventValue.put("response", result.getResponse());
    			trackEvent("checkout_purchaseFinished", eventValue);

    			// The bill is stored at "0" before consuming, so if consumption never finishes, a
    			// later inventory query still finds the order and consumes it.
    			GooglePayBill.updateBill(purchase, "0");

    			Log.i(TAG, "Purchase successful.");
    			// The consume result arrives in mConsumeFinishedListener, which advances the bill
    			// and notifies Lua.
    			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

    		}

			if (!bOK) {
				complain("Error: purchase not consume by sku not match, " + purchase);
			}
    	}
    };

    // Called when consumption is complete
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
    										= new IabHelper.OnConsumeFinishedListener() {
    	@Override
    	public void onConsumeFinished(Purchase purchase, IabResult result) {
    		Log.i(TAG, "Consumption finished. Purchase: " + purchase
                  + ", result: " + purchase.getToken());

    		boolean bOK = true;
    		// An item-not-owned response is handled like success: the item is no longer owned, so
    		// the order is marked consumed and still delivered to Lua.
    		if (result.isSuccess() || result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
    			bOK = true;
    			if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED) {
    				Log.i(TAG, "Purchase: " + purchase + ": " + result);
    			}

				Map<String, Object> eventValue = new HashMap<String, Object>();
				eventValue.put("orderId", purchase.getOrderId());
				eventValue.put("response", result.getResponse());
    			trackEvent("checkout_consumeFinished", eventValue);

    			// Status "1" means consumed but not yet delivered; callBack2Lua raises it to "2"
    			// once the Lua call has run.
    			GooglePayBill.updateBill(purchase, "1");
        		Log.i(TAG, "callBack. Purchase: " + purchase);
        		callBack2Lua(purchase);
    		} else {
    			complain("Error while consuming: " + result + ", Purchase: " + purchase);
    		}

    		if (!bOK) {
				complain("Error: purchase not callback by sku not match, " + purchase);
			}
    	}
    };
    
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener
    											= new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Is it a failure?
			if (!result.isFailure()) {
				// Order ids consumed in this pass; the second loop checks them so that an order
				// both owned and stored is not consumed twice.
				Map<String, String> handledOrderIds = new HashMap<String, String>();

				int count = 0;
				int purchases = inventory.mPurchaseMap.size();
				Log.i(TAG, "Query inventory was successful, has " + purchases + " purchases");

				Iterator i = inventory.mPurchaseMap.values().iterator();
				while (i.hasNext()) {
					Purchase purchase = (Purchase)i.next();
					// Each owned purchase is stored, or overwritten, at status "0" before its
					// consume request, so the bill survives a failed consume.
					GooglePayBill.updateBill(purchase, "0");
      	        	mHelper.consumeAsync(purchase, mConsumeFinishedListener);
      	        	count++;
					handledOrderIds.put(purchase.getOrderId(), "");

					Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("orderId", purchase.getOrderId());
					trackEvent("checkout_afterQuery", eventValue);
     			}
				if (count!= purchases) {
					complain("Error: not consume all purchase: has " + purchases + ", consume " + count);
				}

				// stored bills the inventory query did not return
				i = GooglePayBill.getBills().values().iterator();
				while (i.hasNext()) {
					Purchase purchase = (Purchase)i.next();
					if (!handledOrderIds.containsKey(purchase.getOrderId())) {
						String status = GooglePayBill.getStatus(purchase.getOrderId());
						Log.d(TAG, "purchase not in QueryInventory: " + purchase + ", status=" + status);
						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("orderId", purchase.getOrderId());
						eventValue.put("status", status);
						trackEvent("checkout_afterQueryBill", eventValue);
						if (status.equals("0")) {
      	    				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
      	    				handledOrderIds.put(purchase.getOrderId(), "");
						}
					}
				}
			}
		}
    };
    
    private class GooglePayListener implements ActivityHelperListener {

		@Override
		public void onResume() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onDestroy() {
			// Clearing the helper after dispose lets a later init create a fresh one.
			Logger.debug("GooglePayListener.onDestroy");
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			Logger.debug("GooglePayListener.onActivityResult");
			// Returns true only when the helper handled the result; it returns false when there is
			// no helper.
			return mHelper != null ? mHelper.handleActivityResult(requestCode, resultCode, data) : false;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
		}
    	
    }
    
	public static void init() {
		if (mHelper == null) {
			// New instance of the IabHelper
			mHelper = new IabHelper(ActivityHelper.getActivity(), base64EncodedPublicKey);
			mHelper.enableDebugLogging(false);
			// Start in-app billing setup.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// A billing-unavailable response raises no alert; any other failed setup shows
					// an alert.
					if (!result.isSuccess() &&
							result.getResponse() != IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: " + result);
						return;
					}
				}
			});
		}
		
		// GooglePayListener is a non-static inner class, so it needs an enclosing GooglePay
		// instance to be created. A listener is added on every init call.
		GooglePayListener listener = (new GooglePay()).new GooglePayListener();
		ActivityHelper.addListener(listener);
	}

    private static void trackEvent(String eventName, Map<String, Object> eventValue) {
		// Sends the named event and its values to AppsFlyer with the application context.
		AppsFlyerLib.trackEvent(ActivityHelper.getContext(), eventName, eventValue);
	}
	
	/**
	 * Runs on the UI thread. If setup is not done or another helper operation is running, the
	 * request is only logged and dropped: no callback is stored and Lua hears nothing.
	 */
	public static void GooPay( final int callback, final String sku) {
		ActivityHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {// only when setup is done and no async operation is running
					_callback = callback;
			        // launch the purchase UI flow.
			        // We will be notified of completion via mPurchaseFinishedListener
					Log.d("ZYK", sku);
			        // The result comes back through GooglePayListener.onActivityResult, which
			        // passes it to the helper under RC_REQUEST, and from there to
			        // mPurchaseFinishedListener.
			        mHelper.launchPurchaseFlow(ActivityHelper.getActivity(), sku, RC_REQUEST, mPurchaseFinishedListener);
				} else {
					Log.e(TAG, "GooglePay" + " but not isSetupDone or isAsyncInProgress");
				}
			}
        });
	}
		
	public static void GooglePayQueryInventory(final int callback) {
			ActivityHelper.runOnUiThread(new Runnable() {
    			public void run() {
    				// Same gate as GooPay: setup must be done and no other helper operation may be
    				// running.
    				if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {//setup时才进行
    					Log.i(TAG, "GooglePayQueryInventory callback=" + callback);
    					_callback = callback;

    					Log.d(TAG, "GooglePayBill has " + GooglePayBill.getBills().size() + " purchases");

					// report stored bills that were already consumed or called back
					Iterator i = GooglePayBill.getBills().values().iterator();
      	            while (i.hasNext()) {
      	            	Purchase purchase = (Purchase)i.next();
						String status = GooglePayBill.getStatus(purchase.getOrderId());

						Map<String, Object> eventValue = new HashMap<String, Object>();
						eventValue.put("orderId", purchase.getOrderId());
						eventValue.put("status", status);
						trackEvent("checkout_fromBill", eventValue);

						Log.i(TAG, "callBack in GooPayQueryInventory. Purchase: " + purchase + ", status: " + status);
      	            	if (status.equals("1") || status.equals("2")) {
      	            		callBack2Lua(purchase);
      	            	}
					}

					// run after _callback = callback;
					mHelper.queryInventoryAsync(false, null, mGotInventoryListener);
    				} else {
					Log.e(TAG, "GooPayQueryInventory" + " but not isSetupDone or isAsyncInProgress");
				}
    			}
        	});
		}

		/**
		 * Once removed, the order is no longer replayed by GooglePayQueryInventory or consumed by
		 * the inventory pass.
		 */
		public static void GooglePayRemoveBill(final String orderId) {
			ActivityHelper.runOnUiThread(new Runnable() {
    			public void run() {
    				GooglePayBill.removeBill(orderId);
    				Map<String, Object> eventValue = new HashMap<String, Object>();
					eventValue.put("orderId", orderId);
					trackEvent("checkout_removeBill", eventValue);
    			}
        	});
		}

	public static void callBack2Lua(final Purchase purchase) {
		// Delivery is posted to the GL thread, where the Lua bridge call is made.
		ActivityHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// With no registered handle the purchase keeps its previous status, so a later
				// GooglePayQueryInventory call can replay it.
				if (_callback == 0) {
	        		Log.e(TAG, "callBack2Lua but callback is 0");
	        		return;
	            }

        		JSONObject info = new JSONObject();
                try {
                	String original = purchase.getOriginalJson();
                	// The base64 signature is URL-encoded as UTF-8, so characters such as + / =
                	// survive; for example, "a+b/c=" becomes "a%2Bb%2Fc%3D". The original JSON is
                	// sent unchanged.
                	String signature = URLEncoder.encode(purchase.getSignature(), "utf-8");
					info.put("productInfo", original);
					info.put("productSign", signature);

					Log.d(TAG, "callback=" + _callback + ", original=" + original + ", signature=" + signature);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, info.toString());

					// The order is marked "2" only after the Lua call returns; if anything earlier
					// in this block throws, the status stays as it was.
					GooglePayBill.updateBill(purchase, "2");

                } catch (JSONException e) {
					e.printStackTrace();
				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
        });
    }

	/**
	 * Logs the message at error level, then shows it to the user in a dialog.
	 */
	static void complain(String message) {
	    Log.e(TAG, message);
	    alert(message);
	}

	static void alert(String message) {
	    // Builds the dialog on the current activity with a single OK button that only dismisses
	    // it.
	    AlertDialog.Builder bld = new AlertDialog.Builder(ActivityHelper.getActivity());
	    bld.setMessage(message);
	    bld.setNeutralButton("OK", null);
	    Log.d(TAG, "Showing alert dialog: " + message);
	    bld.create().show();
	}
	
	/** valid public key */
	private static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApxSPGg6t/o3iOOBsVRRrFdOTN9SvUe36sGUC7ksqN1Es1X9lYzHnbVxacug+MlTrg5tKzp/O50qRszorq8ezTHlWfgNcOfQaytTYQq6+vq3SGWE9A+BffbpJqoT+7KT+xYRkbPizL/mXPE45TVcU90m92v9m02nw4ihRIlQ7oH2NNp7EZmX+ESYnnmwkSLn8kE3dRv5QGhd5Klu6xcLs/1j0H7oIWkHFu3seOJb/BZinv4oM2UUgAxE6kKLyar+Ped28CPZWXOrWUcI92MEh50erRoFcNkwt8DH1ck55QDuTlx3l9NHvlrhNEgQtuOyoPycRacTuBZgvLzkjHmCVDwIDAQAB";
}
