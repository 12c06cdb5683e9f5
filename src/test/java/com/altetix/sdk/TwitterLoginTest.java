/*
 * Drives the Twitter login reached through Utils.getAccountInfo with account type 2 along both of
 * its routes. Single sign-on runs through an installed Twitter app and is answered by feeding a
 * result to the started activity. The web route fetches OAuth tokens from a loopback server, which
 * sRefuse can make fail with 401. Results are checked as the JSON sent to the numbered handler and
 * through TWGetCurrentAccessToken.
 */
package com.altetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;

import com.altetix.GameTestCase;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.pokertime.utils.Utils;
import com.altetix.sdk.twitter.TwitterLoginIntent;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;

public class TwitterLoginTest extends GameTestCase {
    private static HttpServer sServer;
    /**
     * Written on the test thread and read on server threads, hence volatile; true turns every
     * answer into a 401.
     */
    private static volatile boolean sRefuse;

    /** A Twitter OAuth server on loopback; twitter4j is pointed at it through its configuration. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port, and the twitter4j URLs below are built from the port actually
        // bound.
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer("/oauth/request_token", "oauth_token=rt&oauth_token_secret=rts&oauth_callback_confirmed=true");
        // The access-token answer carries user_id 777 and token 777-at, the values the web test
        // expects.
        answer("/oauth/access_token", "oauth_token=777-at&oauth_token_secret=ats&user_id=777&screen_name=p");
        sServer.start();
        String base = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/oauth/";
        System.setProperty("twitter4j.oauth.requestTokenURL", base + "request_token");
        System.setProperty("twitter4j.oauth.accessTokenURL", base + "access_token");
        System.setProperty("twitter4j.oauth.authorizationURL", base + "authorize");
    }

    private static void answer(String path, String body) {
        sServer.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // A refusal keeps the same body but status 401, which the request-token step reports
            // as an error.
            exchange.sendResponseHeaders(sRefuse ? 401 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop(0);
    }

    /**
     * Installing com.twitter.android signed with TwitterLoginIntent's TWITTER_SIGNATURE, with a
     * SingleSignOnActivity, sends the login down the single sign-on route; the started intent
     * carries the consumer key and secret as ck and cs.
     */
    private Intent installTwitterAppAndLogin(int handler) {
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        twitter.signatures = new Signature[] {
                new Signature((String) ReflectionHelpers.getStaticField(TwitterLoginIntent.class, "TWITTER_SIGNATURE"))};
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.twitter.android", "com.twitter.android.SingleSignOnActivity"));

        Utils.getAccountInfo(2, "ck", "cs", handler);
        Intent sso = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("ck", sso.getStringExtra("ck"));
        assertEquals("cs", sso.getStringExtra("cs"));
        return sso;
    }

    @Test
    public void ssoLoginStoresTheTokenUntilReset() {
        Intent sso = installTwitterAppAndLogin(11);
        // The app answers with tk and ts; the account id comes from the token's leading digits, so
        // 12345-tok gives the number 12345.
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, new Intent().putExtra("tk", "12345-tok").putExtra("ts", "sec"));
        idle();

        assertEquals("[{\"accountType\":2,\"accountId\":12345,\"accountToken\":\"12345-tok\",\"accountSecret\":\"sec\"}]", lua(11).toString());
        assertEquals("{\"userId\":12345,\"token\":\"12345-tok\",\"tokenSecret\":\"sec\"}", Utils.TWGetCurrentAccessToken());
        // Reset leaves the stored token as an empty string.
        Utils.TWResetCurrentAccessToken();
        assertEquals("", Utils.TWGetCurrentAccessToken());
    }

    @Test
    public void ssoCancelReportsUserCanceled() {
        Intent sso = installTwitterAppAndLogin(12);
        shadowOf(activity).receiveResult(sso, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[{\"ret\":2,\"msg\":\"User canceled!\"}]", lua(12).toString());
    }

    @Test
    public void webLoginThroughTheAuthorizationPage() throws Exception {
        // With no app installed the web route is taken, and a refused request token answers ret 3
        // before any page is shown.
        sRefuse = true;
        Utils.getAccountInfo(2, "ck", "cs", 13);
        await(() -> !lua(13).isEmpty());
        assertEquals("[{\"ret\":3,\"msg\":\"Error getting request token\"}]", lua(13).toString());

        sRefuse = false;
        Utils.getAccountInfo(2, "ck", "cs", 14);
        WebView page = ActivityHelper.getWebView();
        // The page is attached only after the request token has come back, loading the
        // authorization URL on the local server's port.
        await(() -> page.getParent() != null);
        assertEquals(sServer.getAddress().getPort(), android.net.Uri.parse(shadowOf(page).getLastLoadedUrl()).getPort());

        // The page's WebViewClient intercepts the callback URL with the verifier, exchanges it for
        // the access token, detaches the page and answers with the server's user_id 777.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "twitter-login://callback?oauth_token=rt&oauth_verifier=v");
        await(() -> !lua(14).isEmpty());
        assertNull(page.getParent());
        assertEquals("[{\"accountType\":2,\"accountId\":777,\"accountToken\":\"777-at\",\"accountSecret\":\"ats\"}]", lua(14).toString());
        assertNotNull(Utils.TWGetCurrentAccessToken());
    }
}
