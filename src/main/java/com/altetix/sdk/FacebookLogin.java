/*
 * Logs the user into Facebook with the public_profile and user_friends read permissions and
 * reports the account id and token to a Lua callback. login runs on the UI thread, records the
 * callback id, registers the LoginManager callback through init, then logs out and starts a fresh
 * login. getAccessToken reads the current token on the calling thread, and resetAccessToken logs
 * out without reporting anything.
 */
package com.altetix.sdk;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.Logger;
import com.altetix.lzlib.LuaCallback;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {

    private static LuaCallback sCallback = new LuaCallback();
    /**
     * Guards against registering a second callback on the shared LoginManager. FacebookInvite
     * clears it when its own login callback takes this one's place.
     */
    static boolean inited = false;
    /**
     * Registration is skipped while inited is true. FacebookInvite.login resets it after
     * registering its own callback, so the next login here registers again.
     */
    public static void init() {
        if (!inited) {
            inited = true;

            LoginManager.getInstance().registerCallback(FacebookWrapper.getCallbackManager(), new FacebookCallback<LoginResult>() {

                @Override
                public void onSuccess(LoginResult result) {
                    Logger.debug("facebook login success");

                    JSONObject info = new JSONObject();
                    try {
                        // Success reports accountType 1, with the user id and token of the access
                        // token the login just made current.
                        info.put("accountType", 1);
                        info.put("accountId", AccessToken.getCurrentAccessToken().getUserId());
                        info.put("accountToken", AccessToken.getCurrentAccessToken().getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sCallback.onResult(2, "Unknown error!");
                    }

                    sCallback.onResult(info);
                }

                @Override
                public void onCancel() {
                    Logger.debug("facebook login cancel");
                    // Cancel and error both use code 2 and differ only in the message.
                    sCallback.onResult(2, "User canceled!");
                }

                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                    sCallback.onResult(2, "Unknown error!");
                }
            });
        }
    }

    public static void login(final int callback) {

        ActivityHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    sCallback.setCallback(callback);

                    init();
                    // Logging out before logging in makes every call show the login flow, even
                    // when a token already exists.
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(ActivityHelper.getActivity(),
                            Arrays.asList("public_profile", "user_friends"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns "" when there is no current token; otherwise it returns a JSON string with userId
     * and token.
     */
    public static String getAccessToken(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String json = "";

        if(accessToken == null){
            json = "";
        } else{
            JSONObject ret = new JSONObject();
            try {
                ret.put("userId", accessToken.getUserId());
                ret.put("token", accessToken.getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            json = ret.toString();
        }

        return json;
    }

    /**
     * Clears the session on the UI thread without calling any callback. After that, getAccessToken
     * returns "".
     */
    public static void resetAccessToken(){
        ActivityHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                Logger.debug("facebook resetAccessToken");
            }
        });
    }
}
