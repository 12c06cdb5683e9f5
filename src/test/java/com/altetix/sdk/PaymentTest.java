/*
 * Checks the web payment page that Utils.getPayInfo opens for payment types 1, 2 and 4, and the
 * BluePay and MimoPay entry points through what they log. The page is the WebView from
 * ActivityHelper, added straight to the activity's content view with a close button. The X button,
 * the back key and the completion URL are each expected to detach both views and blank the page.
 */
package com.altetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.altetix.GameTestCase;
import com.altetix.device.Device;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.pokertime.utils.Utils;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class PaymentTest extends GameTestCase {

    /**
     * Handler 0 is passed since only the page is checked; each open must find this WebView loaded
     * with url and attached directly under the content view.
     */
    private WebView open(int type, String url) {
        Utils.getPayInfo(type, url, 0);
        WebView page = ActivityHelper.getWebView();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertSame(activity.findViewById(android.R.id.content), page.getParent());
        return page;
    }

    private void assertClosed(WebView page) {
        assertNull(page.getParent());
        assertNull(UrlPay.m_btnClose.getParent());
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void webPaymentClosesOnXBackAndCompleteUrl() {
        WebView page = open(1, "http://pay.shop.example/pay?id=1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Opening again while the page shows adds no views, so the child count stays as before.
        open(1, "http://pay.shop.example/pay?id=2");
        assertEquals(children, content.getChildCount());
        Button close = UrlPay.m_btnClose;
        assertEquals("X", close.getText().toString());
        // The close button is labelled X and is as tall as the height Device reports.
        assertEquals(Device.getHeight(), close.getLayoutParams().height);
        close.performClick();
        assertClosed(page);

        open(2, "http://pay.shop.example/unipin");
        // The key listener sits in View's internal ListenerInfo, so it is fetched by reflection
        // and sent a back-key press.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(page, "getListenerInfo"), "mOnKeyListener");
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertClosed(page);

        open(4, "http://pay.shop.example/coda");
        // Starting to load the coda completion URL is enough to close the page.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://pay.shop.example/coda/complete?order=7", null);
        assertClosed(page);
    }

    @Test
    public void bluePayReachesTheSdkOnlyAfterInit() {
        // Cleared by reflection so the first check does not depend on an init from an earlier
        // test.
        ReflectionHelpers.setStaticField(BluePayWrapper.class, "mInitialed", false);
        BluePayWrapper.bluepay(1, "bill-1", "uid", "5000", "gems");
        assertTrue(log("BluePay").stream().noneMatch(m -> m.startsWith("pay")));

        BluePayWrapper.initBlueSDK();
        // Client.init posts its ready answer to the main looper, so idle() delivers it before
        // paying.
        idle();
        BluePayWrapper.bluepay(1, "bill-2", "uid", "5000", "gems");
        // Only the type 1 call reaches the SDK, as an SMS payment in IDR; type 7 logs no pay line.
        BluePayWrapper.bluepay(7, "bill-3", "uid", "5000", "gems");
        assertTrue(log("BluePay").contains("pay sms: transactionId=bill-2 currency=IDR price=5000 product=gems"));
        assertEquals(1, log("BluePay").stream().filter(m -> m.startsWith("pay")).count());
    }

    @Test
    public void mimopayAtmBca() {
        // Type 3 pays through ATM BCA, and its result is logged as ERROR under the MimoPay tag.
        MimoPay.pay(3, 20000, "u@example.com", "M1", "gems", "tx-1", "ks", "kg", "IDR");
        assertTrue(log("Mimopay").contains("pay atm_bca: amount=20000 currency=IDR product=gems transactionId=tx-1"
                + " user=u@example.com merchant=M1 gateway=true log=true"));
        assertTrue(log("MimoPay").contains("onReturn: ERROR"));
    }
}
