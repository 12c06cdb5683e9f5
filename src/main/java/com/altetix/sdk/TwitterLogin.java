/*
 * Runs a Twitter OAuth login and reports the result to the Lua callback held in sCallback. On the
 * app path, the Twitter app starts for a result, and TwitterLoginListener picks up that result
 * under RC_SSO. On the web path, a worker thread fetches a request token, and the UI thread shows
 * the authorisation page. The page catches the redirect to CALLBACK_URL, and a second worker
 * thread trades the verifier for an access token. Both paths end in onLoggedIn, which stores the
 * token in TwitterApp's session before answering Lua; getAccessToken later reads the token back
 * from there.
 */
package com.altetix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.ActivityHelperListener;
import com.altetix.lzlib.Logger;
import com.altetix.lzlib.LuaCallback;
import com.altetix.sdk.twitter.TwitterConsts;
import com.altetix.sdk.twitter.TwitterLoginIntent;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Logs in to Twitter through the installed Twitter app when TwitterLoginIntent finds it, else on
 * the authorisation page in the shared WebView. TwitterApp.init must run first.
 */
public class TwitterLogin {
    /**
     * This is the request code the Twitter app is started with. The listener returns false for any
     * other code, which leaves those results for other listeners.
     */
    static final int RC_SSO = 20160701;
    /**
     * The request token is requested with this redirect target. The WebView intercepts any URL
     * that starts with it instead of loading it.
     */
    static final String CALLBACK_URL = "twitter-login://callback";

    /**
     * Both paths and all worker threads report through this one object. login sets its target
     * before either path starts.
     */
    private static LuaCallback sCallback = new LuaCallback();
    /**
     * Written by the request-token thread, then read both to build the page URL and to exchange
     * the verifier. This field is what joins the two web steps.
     */
    private static RequestToken sRequestToken = null;
    /**
     * A single instance, so addListener's duplicate check keeps repeated logins from registering
     * it more than once.
     */
    private static final TwitterLoginListener sListener = new TwitterLoginListener();

    /**
     * Runs on the UI thread and always authorises anew. Success reports accountType 2 with the
     * user id, token and secret; failure reports (TwitterConsts code, reason).
     */
    public static void login(final int callback) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCallback.setCallback(callback);
                Activity activity = ActivityHelper.getActivity();
                // A null intent means no Twitter app can take the login, so the login falls back
                // to the web page.
                Intent intent = TwitterLoginIntent.createIntent(activity, TwitterApp.getConsumerKey(), TwitterApp.getConsumerSecret());
                if (intent != null) {
                    // Registered just before the activity starts, so the result that reaches
                    // ActivityHelper.onActivityResult finds this listener.
                    ActivityHelper.addListener(sListener);
                    activity.startActivityForResult(intent, RC_SSO);
                } else {
                    authorizeOnWeb();
                }
            }
        });
    }

    /**
     * Returns "" when no token is stored, otherwise {"userId":...,"token":...,"tokenSecret":...}.
     */
    public static String getAccessToken() {
        // This is the token that onLoggedIn stored in the session during an earlier login.
        AccessToken accessToken = TwitterApp.getSession().getAccessToken();
        if (accessToken == null) {
            return "";
        }

        // A JSONException leaves only the fields put before it, and that partial object is still
        // returned.
        JSONObject ret = new JSONObject();
        try {
            ret.put("userId", accessToken.getUserId());
            ret.put("token", accessToken.getToken());
            ret.put("tokenSecret", accessToken.getTokenSecret());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public static void resetAccessToken() {
        TwitterApp.getSession().resetAccessToken();
        Logger.debug("twitter resetAccessToken");
    }

    private static void onLoggedIn(AccessToken accessToken) {
        // Stored before Lua hears of success, so getAccessToken already returns this token when
        // Lua asks for it in its callback.
        TwitterApp.getSession().storeAccessToken(accessToken);

        JSONObject info = new JSONObject();
        try {
            // These keys differ from getAccessToken's: accountId, accountToken and accountSecret,
            // with accountType fixed at 2.
            info.put("accountType", 2);
            info.put("accountId", accessToken.getUserId());
            info.put("accountToken", accessToken.getToken());
            info.put("accountSecret", accessToken.getTokenSecret());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sCallback.onResult(info);
    }

    private static void authorizeOnWeb() {
        // Fetching the request token goes over the network, so it runs off the UI thread.
        new Thread() {
            public void run() {
                try {
                    sRequestToken = TwitterApp.getTwitter().getOAuthRequestToken(CALLBACK_URL);
                } catch (TwitterException e) {
                    e.printStackTrace();
                    // Reported from the worker thread, and no page is shown.
                    sCallback.onResult(TwitterConsts.EGETTING_REQUEST_TOKEN, "Error getting request token");
                    return;
                }

                // WebView work has to happen on the UI thread, so showing the page is posted back
                // to it.
                ActivityHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAuthorizationPage(sRequestToken.getAuthorizationURL());
                    }
                });
            }
        }.start();
    }

    private static void showAuthorizationPage(String url) {
        try {
            final WebView webView = ActivityHelper.getWebView();
            // getWebView returns the same WebView every time, so each web login sets up
            // JavaScript, the client and the key listener on it again.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith(CALLBACK_URL)) {
                        closeAuthorizationPage(webView);
                        // Closing first removes the page while the verifier is traded on a worker
                        // thread. If the parameter is missing, null goes on to that exchange.
                        getAccessTokenOnWeb(Uri.parse(url).getQueryParameter("oauth_verifier"));
                        // Returning true stops the WebView from trying to load the custom scheme.
                        return true;
                    }
                    // Returning false lets the WebView load every other page itself.
                    return false;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Any load error ends the login with EPAGE_ERROR and the WebView's own
                    // description.
                    closeAuthorizationPage(webView);
                    sCallback.onResult(TwitterConsts.EPAGE_ERROR, description);
                }
            });
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Back pressed while the page is shown counts as a cancel and closes the page.
                    // Other keys go to the WebView as usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        closeAuthorizationPage(webView);
                        sCallback.onResult(TwitterConsts.EUSER_CANCELED, "User canceled!");
                        return true;
                    }
                    return false;
                }
            });
            webView.loadUrl(url);
            // The WebView is shared, so it is added only when it has no parent. Adding a view that
            // already has a parent throws.
            if (webView.getParent() == null) {
                ActivityHelper.getActivity().addContentView(webView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the setup above, including the one from adding the view, ends the
            // login with this code.
            sCallback.onResult(TwitterConsts.EFAILED_OPENING_AUTHORIZATION_PAGE, "Error opening authorization page");
        }
    }

    private static void closeAuthorizationPage(WebView webView) {
        // A WebView that was already removed has no parent, so closing it twice does nothing. That
        // can happen when a redirect is followed by an error.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
    }

    private static void getAccessTokenOnWeb(final String verifier) {
        new Thread() {
            public void run() {
                try {
                    // Pairs the request token saved by authorizeOnWeb with the verifier from the
                    // redirect. On success, onLoggedIn runs on this worker thread.
                    onLoggedIn(TwitterApp.getTwitter().getOAuthAccessToken(sRequestToken, verifier));
                } catch (TwitterException e) {
                    e.printStackTrace();
                    sCallback.onResult(TwitterConsts.EGETTING_ACCESS_TOKEN, "Error getting access token");
                }
            }
        }.start();
    }

    /**
     * Takes the Twitter app's answer: RESULT_OK with the token and secret in "tk" and "ts" logs
     * in, anything else is a cancel.
     */
    private static class TwitterLoginListener implements ActivityHelperListener {

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Not our request, so returning false lets ActivityHelper offer the result to the next
            // listener.
            if (requestCode != RC_SSO) {
                return false;
            }
            // A null Intent gives null for both values, which leads to the cancel branch.
            String token = data == null ? null : data.getStringExtra("tk");
            String tokenSecret = data == null ? null : data.getStringExtra("ts");
            // Only RESULT_OK with both extras logs in. For example, RESULT_OK with only tk still
            // reports EUSER_CANCELED.
            if (resultCode == Activity.RESULT_OK && token != null && tokenSecret != null) {
                onLoggedIn(new AccessToken(token, tokenSecret));
            } else {
                sCallback.onResult(TwitterConsts.EUSER_CANCELED, "User canceled!");
            }
            // Returns true for every RC_SSO result, so ActivityHelper stops at this listener.
            return true;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }
    }
}
