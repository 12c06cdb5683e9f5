/*
 * Checks the analytics, push and feedback calls made at start and through Utils and UmengWrapper.
 * Each SDK call is read from Logcat under that SDK's tag. Push handlers are driven directly with
 * UMessage JSON, and their effects are checked in the log, the toast and the started intents.
 */
package com.altetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.altetix.GameTestCase;
import com.altetix.pokertime.GameActivity;
import com.altetix.pokertime.utils.Utils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AnalyticsTest extends GameTestCase {

    @Test
    public void startTracksAndPagesEventsAndPaymentsReachUmeng() {
        assertTrue(log("UMGameAgent").contains("init com.altetix.pokerlegends"));
        assertTrue(log("PushAgent").contains("onAppStart"));
        assertTrue(PushAgent.getInstance(activity).isEnabled());

        Utils.umengPageStart("lobby");
        Utils.umengPageEnd("lobby");
        // A JSON object becomes an attribute map, an empty string sends the event with no
        // attributes, and unparseable JSON sends nothing.
        Utils.umengTrackEvent("win", "{\"type\":\"big\",\"count\":3}");
        Utils.umengTrackEvent("open", "");
        Utils.umengTrackEvent("bad", "{type");
        Utils.umengTrackPay(100, 10, 2);

        assertTrue(log("MobclickAgent").contains("onPageStart lobby"));
        assertTrue(log("MobclickAgent").contains("onPageEnd lobby"));
        assertTrue(log("MobclickAgent").contains("onEvent win {count=3, type=big}"));
        assertTrue(log("MobclickAgent").contains("onEvent open"));
        assertTrue(log("MobclickAgent").stream().noneMatch(m -> m.startsWith("onEvent bad")));
        // Money and coin arrive as doubles, so 100 and 10 are logged as 100.0 and 10.0.
        assertTrue(log("UMGameAgent").contains("pay money=100.0 coin=10.0 source=2"));
    }

    @Test
    public void appsFlyerKeepsJsonTypesAndTheCustomerId() {
        // Only the prefix is matched, since the uid is not fixed.
        assertTrue(log("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("sendTracking key=YOUR_APPSFLYER_DEV_KEY uid=")));
        Utils.setCustomerUId("u9");
        Utils.AppFlyerData("level_up", "{\"level\":3,\"name\":\"x\",\"vip\":true}", "u9");
        // Values keep their JSON types (number, string and boolean), and the customer id set just
        // before goes along with the event.
        assertTrue(log("AppsFlyerLib").contains("trackEvent level_up {\"level\":3,\"name\":\"x\",\"vip\":true} currency=IDR customerUserId=u9"));
    }

    @Test
    public void pushAliasMessageAndClick() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent push = PushAgent.getInstance(app);
        UmengWrapper.setAlias("u9", "POKER");
        // The alias is set off the test thread. await checks up to 500 times at 20 ms apart, about
        // 10 s in all, idling the main thread between checks.
        await(() -> "u9".equals(push.getAlias("POKER")));
        assertEquals("u9", push.getAlias("POKER"));

        // A custom message is tracked as clicked, and its text appears as a toast once idle runs
        // the posted work.
        push.getMessageHandler().handleMessage(app, new UMessage(new JSONObject(
                "{\"display_type\":\"custom\",\"body\":{\"custom\":\"bonus ready\"}}")));
        idle();
        assertTrue(log("PushAgent").contains("trackMsgClick bonus ready"));
        assertEquals("bonus ready", ShadowToast.getTextOfLatestToast());

        // A notification click with after_open go_custom must bring GameActivity forward with
        // FLAG_ACTIVITY_NEW_TASK set.
        push.getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(
                "{\"display_type\":\"notification\",\"body\":{\"after_open\":\"go_custom\",\"custom\":\"open\"}}")));
        // Read from the application's shadow because the click handler starts the launch intent on
        // the application context.
        Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void helpOpensFeedbackWithTheUid() {
        Utils.getHelp("u9");
        // The uid must reach the feedback SDK as JSON extra info, alongside the feedback app key.
        assertTrue(log("FeedbackAPI").contains("openFeedbackActivity appKey=YOUR_FEEDBACK_APP_KEY"));
        assertTrue(log("FeedbackAPI").contains("setAppExtInfo {\"uid\":\"u9\"}"));
    }
}
