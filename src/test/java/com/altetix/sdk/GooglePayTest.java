/*
 * Covers the Google Play purchase path reached through Utils.getPayInfo with type 3, and the bill
 * file GooglePayBill keeps at FILE_NAME. Tests seed that file as a JSON array of bills, run a
 * purchase or a restore, and read the file back as an orderId-to-status map. Purchase screens are
 * answered by feeding results to the started IabHelper.ACTION_PURCHASE activity.
 */
package com.altetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.altetix.GameTestCase;
import com.altetix.pokertime.utils.Utils;
import com.googlesdk.iab.util.IabHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

public class GooglePayTest extends GameTestCase {

    private static String purchaseJson(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"gem_100\",\"purchaseToken\":\"tok-" + orderId + "\"}";
    }

    /**
     * One stored bill as the file holds it: the purchase JSON kept as a string, plus signature and
     * status; e.g. bill("A", "0") has signature sig+A.
     */
    private static JSONObject bill(String orderId, String status) throws Exception {
        return new JSONObject().put("itemType", "inapp").put("jsonPurchaseInfo", purchaseJson(orderId))
                .put("signature", "sig+" + orderId).put("status", status);
    }

    /**
     * Rewrites the bill file with the given bills, an empty array when none, and clears
     * GooglePayBill.mPurchase along with it.
     */
    private static void writeBills(JSONObject... bills) throws Exception {
        GooglePayBill.mPurchase = null;
        try (FileOutputStream out = new FileOutputStream(GooglePayBill.FILE_NAME)) {
            out.write(new JSONArray(java.util.Arrays.asList(bills)).toString().getBytes());
        }
    }

    /**
     * Keys each bill by the orderId inside its jsonPurchaseInfo, so a later bill with the same
     * orderId would overwrite an earlier one in the map.
     */
    private static JSONObject storedBills() throws Exception {
        JSONArray bills = new JSONArray(new String(Files.readAllBytes(new File(GooglePayBill.FILE_NAME).toPath())));
        JSONObject byOrder = new JSONObject();
        for (int i = 0; i < bills.length(); i++) {
            JSONObject bill = bills.getJSONObject(i);
            byOrder.put(new JSONObject(bill.getString("jsonPurchaseInfo")).getString("orderId"), bill.getString("status"));
        }
        return byOrder;
    }

    private Intent purchase(String sku, int handler) {
        Utils.getPayInfo(3, sku, handler);
        Intent flow = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IabHelper.ACTION_PURCHASE, flow.getAction());
        assertEquals(sku, flow.getStringExtra("sku"));
        return flow;
    }

    @Test
    public void cancelledPurchaseShowsNoAlert() {
        // A canceled purchase shows no alert and answers nothing; the extra purchase call at the
        // end checks that a new flow still starts with the sku extra.
        shadowOf(activity).receiveResult(purchase("gem_100", 41), Activity.RESULT_CANCELED, null);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(lua(41).isEmpty());
        purchase("gem_100", 41);
    }

    @Test
    public void purchaseFailingTheSignatureCheckIsRefused() throws Exception {
        writeBills();
        // The returned purchase data is well formed but its signature fails verification, which
        // must end in an error alert, no Lua answer and no stored bill.
        shadowOf(activity).receiveResult(purchase("gem_100", 42), Activity.RESULT_OK, new Intent()
                .putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, purchaseJson("X1"))
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmVkIGJ5IG5vYm9keQ=="));
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Error purchasing: IabResult: Signature verification failed."));
        assertTrue(lua(42).isEmpty());
        assertEquals("{}", storedBills().toString());
    }

    @Test
    public void restoreReportsAndConsumesStoredBillsAndRemoveDropsOne() throws Exception {
        // Bills with status 0 and 2 are reported and the one with status 9 is not, giving two
        // answers, for A and B.
        writeBills(bill("A", "0"), bill("B", "2"), bill("C", "9"));
        Utils.GooglePayQueryInventory(43);
        idle();

        assertEquals(2, lua(43).size());
        for (String answer : lua(43)) {
            JSONObject info = new JSONObject(answer);
            String orderId = new JSONObject(info.getString("productInfo")).getString("orderId");
            // The signature is URL-encoded for Lua, e.g. sig+A becomes sig%2BA.
            assertEquals(URLEncoder.encode("sig+" + orderId, "utf-8"), info.getString("productSign"));
        }
        // Restoring moves A from status 0 to 2 and leaves B and C as they were.
        assertEquals("{\"A\":\"2\",\"B\":\"2\",\"C\":\"9\"}", storedBills().toString());

        // Removing by orderId drops only that bill from the file.
        Utils.GooglePayRemoveBill("A");
        assertEquals("{\"B\":\"2\",\"C\":\"9\"}", storedBills().toString());
    }
}
