// Stand-in for the Facebook SDK's access token (com.facebook), which can't be had here: the
// current token is the one the last login answered with, until logOut clears it.
package com.facebook;

public class AccessToken {
    private static AccessToken sCurrent = null;

    private final String mToken;
    private final String mUserId;

    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
