/*
 * Lists invitable Facebook friends page by page, sends game requests, and lists incoming app
 * requests, handing JSON results to a Lua callback. Each public method switches to the UI thread
 * and stores its callback id in the single shared sCallback, so only the most recent call's id
 * receives results. getInvitableFriends logs in first when there is no access token, while
 * getAllRequests gives up in that case. Graph replies are rewritten as {"ret":0,"data":[...]},
 * with every string field Base64 encoded (URL-safe, no line wraps). Failures come back as code 1
 * or 2 with a short message.
 */
package com.altetix.sdk;

import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.Logger;
import com.altetix.lzlib.LuaCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookInvite {

    /**
     * Page URL for the next invitableFriends request; empty means the first page. It is stored
     * before any login, so it survives the round trip through the login callback.
     */
    private static String sNextUrl = "";
    private static LuaCallback sCallback = new LuaCallback();
    public static void getInvitableFriends(final String next, final int callback){
        ActivityHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    sCallback.setCallback(callback);
                    // A null or empty next asks for the first page. Any other value is used
                    // unchanged as a full Graph URL, without Base64 decoding.
                    sNextUrl = (next == null || next.isEmpty())?"":next;
                    if(AccessToken.getCurrentAccessToken() == null){
                        login();
                    } else{
                        invitableFriends();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ids goes into setTo as one string, and a new dialog and callback are built on every call.
     * Success passes the request id with code 0; cancel and error are only logged, so the callback
     * receives nothing then.
     */
    public static void inviteFriends(final String ids, final String message, final int callback) {
        ActivityHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sCallback.setCallback(callback);
                GameRequestDialog requestDialog = new GameRequestDialog(ActivityHelper.getActivity());

                requestDialog.registerCallback(FacebookWrapper.getCallbackManager(), new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        sCallback.onResult(0, id);
                    }

                    @Override
                    public void onCancel() {
                        Logger.debug("facebook inviteFriends cancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                    }
                });

                GameRequestContent content = new GameRequestContent.Builder()
                        .setMessage(message)
                        .setTo(ids)
                        .build();

                requestDialog.show(content);
            }
        });
    }

    public static void getAllRequests(final int callback){
        ActivityHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    sCallback.setCallback(callback);
                    // Without an access token this only logs an error. Unlike getInvitableFriends
                    // it does not log in, and the callback is never called.
                    if(AccessToken.getCurrentAccessToken() != null){
                        getAllRequestsImpl();
                    } else {
                        Logger.error("getAllRequest but getCurrentAccessToken() == null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers a LoginManager callback so that a successful login continues straight into
     * invitableFriends; cancel and error report code 2.
     */
    private static void login(){
        Logger.debug("FacebookInvite login");
        LoginManager.getInstance().registerCallback(FacebookWrapper.getCallbackManager(), new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                Logger.debug("facebook login success");
                invitableFriends();

            }
            @Override
            public void onCancel() {
                Logger.debug("facebook login cancel");
                sCallback.onResult(2, "User canceled!");
            }
            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                sCallback.onResult(2, "Unknown error!");
            }
        });
        // Clearing the flag makes the next FacebookLogin.init register its own callback again,
        // because this one has taken its place.
        FacebookLogin.inited = false;

        // Logging out first clears any old session, so the login prompt asks for both read
        // permissions.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(ActivityHelper.getActivity(),
                Arrays.asList("public_profile", "user_friends"));

    }

    private static void invitableFriends(){
        Logger.debug("invitableFriends begin");
        GraphRequest request = null;
        // A stored page URL is requested as it is; otherwise the first page of
        // /me/invitable_friends is requested, with at most 50 entries.
        if(sNextUrl != null && !sNextUrl.isEmpty()){
            try {
                request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        new URL(sNextUrl));
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Code 1 is used only for a page URL that cannot be parsed.
                sCallback.onResult(1, "new GraphRequest MalformedURLException");
                return;
            }
        } else {
            Bundle params = new Bundle();
            params.putInt("limit", 50);
            request= new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/invitable_friends",
                    params,
                    HttpMethod.GET
            );
        }

        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                Logger.debug("invitableFriends onCompleted:" + response.toString());
                try{
                    JSONObject res = response.getJSONObject();
                    if (res == null) {
                        sCallback.onResult(2, "Unknown error!");
                        return;
                    }
                    JSONArray newData = new JSONArray();
                    if(res != null && res.has("data")){
                        JSONArray resData = res.getJSONArray("data");
                        for(int i = 0; i < resData.length(); ++ i){
                            JSONObject newItem = new JSONObject();
                            // Each friend must have picture.data.url, id and name; one missing
                            // field throws, and the whole page is reported as code 2. Values are
                            // encoded from default-charset bytes, so the name "Al" becomes "QWw=".
                            JSONObject resItem = resData.getJSONObject(i);
                            newItem.put("url", Base64.encodeToString(resItem.getJSONObject("picture").getJSONObject("data").getString("url").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                            newItem.put("id", Base64.encodeToString(resItem.getString("id").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                            newItem.put("name", Base64.encodeToString(resItem.getString("name").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                            newData.put(i, newItem);
                        }
                    }

                    JSONObject newRes = new JSONObject();
                    newRes.put("ret", 0);
                    newRes.put("data", newData);
                    // next is the Base64-encoded paging URL. It is "" when there is no paging
                    // block or its next is null, so an empty next marks the last page.
                    if(res != null && res.has("paging")){
                        JSONObject resPaging = res.getJSONObject("paging");
                        Logger.debug(resPaging.toString());
                        if(!resPaging.isNull("next")){
                            newRes.put("next", Base64.encodeToString(resPaging.getString("next").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                        } else {
                            newRes.put("next", "");
                        }
                    } else {
                        newRes.put("next", "");
                    }

                    String str = newRes.toString();

                    sCallback.onResult(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sCallback.onResult(2, "Unknown error!");
                }catch (Exception e){
                    e.printStackTrace();
                    sCallback.onResult(2, "Unknown error!");
                }
            }
        });
        // onCompleted runs later, after the asynchronous request finishes, and it delivers the
        // result to whichever callback id is stored then.
        request.executeAsync();
    }

    private static void getAllRequestsImpl(){
        Logger.debug("getAllRequestImpl begin");
        GraphRequest request = null;

        // Requests /me/apprequests with no parameters. Only the returned page is processed, and no
        // paging link is passed on.
        request= new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/apprequests",
                null,
                HttpMethod.GET
        );

        request.setCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                try {
                    Logger.debug("getAllRequestImpl onCompleted:" + response.toString());
                    JSONObject res = response.getJSONObject();
                    if (res == null) {
                        sCallback.onResult(2, "Unknown error!");
                        return;
                    }
                    JSONArray newData = new JSONArray();

                    if (res != null && res.has("data")) {
                        JSONArray resData = res.getJSONArray("data");
                        for(int i = 0; i < resData.length(); ++ i){
                            JSONObject resItem = resData.getJSONObject(i);
                            // Requests without a from object are skipped. Because newData.put uses
                            // the source index i, a skipped entry leaves a null in its slot:
                            // sources [a, b without from, c] yield [a', null, c'].
                            if(resItem != null && resItem.has("from")){
                                JSONObject from = resItem.getJSONObject("from");
                                if(from != null){
                                    JSONObject newItem = new JSONObject();
                                    // id and name come from the sender; request_id, message and
                                    // created_time come from the request itself. A missing message
                                    // or created_time throws and turns the whole reply into code
                                    // 2.
                                    newItem.put("id", Base64.encodeToString(from.getString("id").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    newItem.put("name", Base64.encodeToString(from.getString("name").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    newItem.put("request_id", Base64.encodeToString(resItem.getString("id").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    newItem.put("message", Base64.encodeToString(resItem.getString("message").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    newItem.put("created_time", Base64.encodeToString(resItem.getString("created_time").getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                                    newData.put(i, newItem);
                                }
                            }
                        }
                    }

                    // Unlike the friend list, this result carries no next field.
                    JSONObject newRes = new JSONObject();
                    newRes.put("ret", 0);
                    newRes.put("data", newData);


                    String str = newRes.toString();

                    sCallback.onResult(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sCallback.onResult(2, "Unknown error!");
                }catch (Exception e){
                    e.printStackTrace();
                    sCallback.onResult(2, "Unknown error!");
                }
            }
        });
        request.executeAsync();
    }
}
