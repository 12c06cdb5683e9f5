/*
 * Persists purchases and their delivery status, keyed by order id, as a JSON array in a hidden
 * file in the app's files directory. Two static maps hold purchases and status strings. They are
 * loaded lazily from the file on the first getBills call, and each updateBill or removeBill
 * rewrites the whole file. The status values "0", "1" and "2" are assigned by GooglePay as an
 * order is stored, consumed and delivered. getStatus reads the map directly, so getBills must have
 * run before it.
 */
package com.altetix.sdk;

import android.util.Log;

import com.googlesdk.iab.util.Purchase;
import com.altetix.lzlib.ActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayBill {
    static final String TAG = "GooglePayBill";

    static Map<String, Purchase> mPurchase = null;
    static Map<String, String> mStatus = null;
    /**
     * The path is computed when the class is first initialized, so an activity must already be
     * available through ActivityHelper at that point.
     */
    static final String FILE_NAME = ActivityHelper.getActivity().getFilesDir().getAbsolutePath() + "/.google.bill";

    static void readBillsFromFile() {
		// Fresh maps are created before reading. A missing or unparsable file therefore leaves an
		// empty store, and entries parsed before a bad element are kept.
		mPurchase = new HashMap<String, Purchase>();
		mStatus = new HashMap<String, String>();
		try {
            File file = new File(FILE_NAME);
            Long filelength = file.length();
            // The buffer is sized from the file length and filled by a single read; the bytes are
            // decoded with the platform default charset.
            byte[] filecontent = new byte[filelength.intValue()];
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();

            String data = new String(filecontent);
            Log.d(TAG, "get json: " + data);
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); ++i) {
            	JSONObject jsonObject = jsonArray.getJSONObject(i);
            	if (jsonObject == null) continue;
            	// Rebuilds the Purchase from the three stored fields; optString yields an empty
            	// string for any missing field, including status.
            	Purchase purchase = new Purchase(jsonObject.optString("itemType"),
            			jsonObject.optString("jsonPurchaseInfo"), jsonObject.optString("signature"));
            	// If the file holds duplicate order ids, the later entry wins.
            	mPurchase.put(purchase.getOrderId(), purchase);
            	mStatus.put(purchase.getOrderId(), jsonObject.optString("status"));
            }
        }
        catch (FileNotFoundException e) {
        	Log.d(TAG, "file not exist: " + FILE_NAME);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Writes the mirror image of readBillsFromFile: each stored purchase becomes an object with
	 * itemType, jsonPurchaseInfo, signature and status, and the file is overwritten whole.
	 */
	static void writeBillsToFile() {
		try {
			JSONArray jsonArray = new JSONArray();

			Iterator i = mPurchase.values().iterator();
			while(i.hasNext()) {
				Purchase purchase = (Purchase)i.next();
				String status = mStatus.get(purchase.getOrderId());

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("itemType", purchase.getItemType());
            	jsonObject.put("jsonPurchaseInfo", purchase.getOriginalJson());
				jsonObject.put("signature", purchase.getSignature());
            	jsonObject.put("status", status);
            	jsonArray.put(jsonObject);
			}

			String data = jsonArray.toString();
			Log.d(TAG, "set json: " + data);

			File file = new File(FILE_NAME);
			FileOutputStream out = new FileOutputStream(file);
            out.write(data.getBytes());
            out.close();
		}
		catch (FileNotFoundException e) {
        	e.printStackTrace();
        }
        catch (IOException e) {
           e.printStackTrace();
        }
        catch (JSONException e) {
           e.printStackTrace();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
	}

	public static Map<String, Purchase> getBills() {
		// The file is read only while mPurchase is null, so every later call returns the in-memory
		// map.
		if (mPurchase == null) readBillsFromFile();
		return mPurchase;
	}

	public static String getStatus(String orderId) {
		// Returns null for an order id that has no entry.
		return mStatus.get(orderId);
	}

	/**
	 * Loads the store, then logs an error when "0" arrives for a known order or another status
	 * arrives for an unknown one. It stores the purchase and status anyway and rewrites the file.
	 */
	public static void updateBill(Purchase purchase, String status) {
		getBills();
		if (mPurchase.containsKey(purchase.getOrderId())) {
			if (status == "0") {
				Log.e(TAG, "Purchase exist when updateBill(0): " + purchase);
			}
		} else {
			if (status != "0") {
				Log.e(TAG, "Purchase not exist when updateBill(" + status + "): " + purchase);
			}
		}

		mPurchase.put(purchase.getOrderId(), purchase);
		mStatus.put(purchase.getOrderId(), status);
		writeBillsToFile();
	}

	/**
	 * Removing an unknown order id changes nothing, but the file is still rewritten.
	 */
	public static void removeBill(String orderId) {
		getBills();
		mPurchase.remove(orderId);
		mStatus.remove(orderId);
		writeBillsToFile();
	}
}
