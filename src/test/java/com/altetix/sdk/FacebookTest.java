/*
 * Exercises the Facebook login, friend-list, game-request and app-invite calls end to end. A
 * loopback HTTP server serves canned Graph API answers and records each request, while the
 * Facebook screens are simulated by answering the activities the code starts for result. Each test
 * drives a call through Utils or the sdk classes, feeds back a result intent, then checks the JSON
 * strings delivered to a numbered Lua handler through lua(n). The server and its request list are
 * shared by every test, so recorded requests pile up across tests.
 */
package com.altetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.altetix.GameTestCase;
import com.altetix.pokertime.utils.Utils;
import com.facebook.AccessToken;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FacebookTest extends GameTestCase {
    private static HttpServer sServer;
    private static String sBase;
    /**
     * Request URIs, path plus query, received by the server; they are added on server threads and
     * read by the tests, hence the lock in answer.
     */
    private static final List<String> sRequests = new ArrayList<>();

    /** The Graph API on loopback; the Facebook stand-in is pointed at it. */
    @BeforeClass
    public static void startGraph() throws Exception {
        // Port 0 lets the system pick a free port, and sBase is read back from the bound address
        // so the paging link below points at this same server.
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
        // The first friends page carries a paging.next link to /page2, so fetching the next page
        // stays on loopback; its friend has a picture, while the /page2 friend has none.
        answer("/me/invitable_friends", "{\"data\":[{\"id\":\"1\",\"name\":\"Ann\",\"picture\":{\"data\":{\"url\":\"http://p/1.jpg\"}}}],"
                + "\"paging\":{\"next\":\"" + sBase + "/page2?after=x\"}}");
        answer("/page2", "{\"data\":[{\"id\":\"2\",\"name\":\"Bob\"}]}");
        // Only request r2 has a from block; the tests expect the one without a sender to come back
        // as null.
        answer("/me/apprequests", "{\"data\":[{\"id\":\"r1\",\"message\":\"m\",\"created_time\":\"c\"},"
                + "{\"id\":\"r2\",\"message\":\"hi\",\"created_time\":\"2026\",\"from\":{\"id\":\"3\",\"name\":\"Cy\"}}]}");
        // All contexts are registered before start, and the graph URL property is set only once
        // the port is known.
        sServer.start();
        System.setProperty("facebook.graph.url", sBase);
    }

    /**
     * Every request to path is recorded and gets status 200 with the fixed body, sent with its
     * exact byte length.
     */
    private static void answer(String path, String body) {
        sServer.createContext(path, exchange -> {
            synchronized (sRequests) {
                sRequests.add(exchange.getRequestURI().toString());
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    @AfterClass
    public static void stopGraph() {
        sServer.stop(0);
    }

    /**
     * URL-safe alphabet and no line breaks, matching how the answers encode each field, so whole
     * JSON strings can be compared.
     */
    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Pops the next activity started for result and checks its action, so each call consumes one
     * started screen in order.
     */
    private Intent nextForResult(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void loginReportsTheAccountOrTheCancel() throws Exception {
        Intent account = new Intent().putExtra("user_id", "u1").putExtra("access_token", "t1");
        Utils.getAccountInfo(1, "", "", 21);
        // Answering the login screen with user_id and access_token extras makes handler 21 get
        // account type 1 with those values and sets the current token.
        shadowOf(activity).receiveResult(nextForResult("com.facebook.login.LOGIN"), Activity.RESULT_OK, account);
        idle();
        assertEquals("[{\"accountType\":1,\"accountId\":\"u1\",\"accountToken\":\"t1\"}]", lua(21).toString());
        assertEquals("{\"userId\":\"u1\",\"token\":\"t1\"}", Utils.FBGetCurrentAccessToken());

        Utils.FBResetCurrentAccessToken();
        assertEquals("", Utils.FBGetCurrentAccessToken());

        Utils.getAccountInfo(1, "", "", 22);
        shadowOf(activity).receiveResult(nextForResult("com.facebook.login.LOGIN"), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("[{\"ret\":2,\"msg\":\"User canceled!\"}]", lua(22).toString());
        // The canceled login answers handler 22 with ret 2, and handler 21 has been released
        // exactly once, not again by the second login.
        assertEquals(1, Collections.frequency(log("Cocos2dxLuaJavaBridge"), "release 21"));
        assertEquals("", Utils.FBGetCurrentAccessToken());

        // The friends list logs in with its own callback; a later account login still answers.
        FacebookInvite.getInvitableFriends("", 23);
        // With the token reset above, asking for friends first starts a login screen.
        shadowOf(activity).receiveResult(nextForResult("com.facebook.login.LOGIN"), Activity.RESULT_OK, account);
        await(() -> !lua(23).isEmpty());
        Utils.getAccountInfo(1, "", "", 24);
        shadowOf(activity).receiveResult(nextForResult("com.facebook.login.LOGIN"), Activity.RESULT_OK, account);
        idle();
        assertEquals("[{\"accountType\":1,\"accountId\":\"u1\",\"accountToken\":\"t1\"}]", lua(24).toString());
    }

    @Test
    public void invitableFriendsPagesAndAnItemWithoutPicture() throws Exception {
        // A current token skips the login screen; the empty next argument asks for the first page,
        // requested with limit=50 and the token appended.
        AccessToken.setCurrentAccessToken(new AccessToken("t1", "u1"));
        FacebookInvite.getInvitableFriends("", 31);
        await(() -> !lua(31).isEmpty());
        JSONObject page = new JSONObject(lua(31).get(0));
        assertEquals(0, page.getInt("ret"));
        // Each field of a friend comes back URL-safe Base64 encoded, e.g. id "1" as b64("1"), and
        // the nested picture URL is flattened to url.
        assertEquals("{\"url\":\"" + b64("http://p/1.jpg") + "\",\"id\":\"" + b64("1") + "\",\"name\":\"" + b64("Ann") + "\"}",
                page.getJSONArray("data").getJSONObject(0).toString());
        // next is the Base64 of paging.next, which the caller passes back to get the following
        // page.
        String next = new String(Base64.decode(page.getString("next"), Base64.URL_SAFE));
        assertEquals(sBase + "/page2?after=x", next);
        assertTrue(sRequests.contains("/me/invitable_friends?limit=50&access_token=t1"));

        // For a given next URL the token is added with &access_token; the page whose friend lacks
        // a picture answers ret 2, Unknown error!, instead of a partial list.
        FacebookInvite.getInvitableFriends(next, 32);
        await(() -> !lua(32).isEmpty());
        assertEquals("[{\"ret\":2,\"msg\":\"Unknown error!\"}]", lua(32).toString());
        assertTrue(sRequests.contains("/page2?after=x&access_token=t1"));
    }

    @Test
    public void requestsInvitesAndAppInvite() throws Exception {
        // The recipient ids go to the game-request screen as the to extra; its request extra comes
        // back as msg with ret 0.
        FacebookInvite.inviteFriends("1,2", "join me", 33);
        Intent request = nextForResult("com.facebook.share.GAME_REQUEST");
        assertEquals("1,2", request.getStringExtra("to"));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("request", "req9"));
        idle();
        assertEquals("[{\"ret\":0,\"msg\":\"req9\"}]", lua(33).toString());

        AccessToken.setCurrentAccessToken(new AccessToken("t1", "u1"));
        FacebookInvite.getAllRequests(34);
        await(() -> !lua(34).isEmpty());
        JSONObject requests = new JSONObject(lua(34).get(0));
        // Request r1 has no from, so its slot in data is null; r2's sender name and id come back
        // Base64 encoded, the id under request_id.
        assertTrue(requests.getJSONArray("data").isNull(0));
        assertEquals(b64("Cy"), requests.getJSONArray("data").getJSONObject(1).getString("name"));
        assertEquals(b64("r2"), requests.getJSONArray("data").getJSONObject(1).getString("request_id"));

        // The app link is passed as app_link_url; an OK result with no extras answers ret 0 alone.
        FacebookAppInvite.show("http://app/link", "http://app/img.png", 35);
        Intent invite = nextForResult("com.facebook.share.APP_INVITE");
        assertEquals("http://app/link", invite.getStringExtra("app_link_url"));
        shadowOf(activity).receiveResult(invite, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("[{\"ret\":0}]", lua(35).toString());
    }
}
