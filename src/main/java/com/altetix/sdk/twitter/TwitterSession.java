/*
 * Persists a Twitter OAuth access token and secret in a private SharedPreferences file and
 * rebuilds the twitter4j AccessToken from them. One Editor, obtained in the constructor, is reused
 * for every write, and commit writes synchronously.
 */
package com.altetix.sdk.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.auth.AccessToken;

public class TwitterSession
{
    private static final String SHARED = "Twitter_Preferences";
    
    private static final String TWEET_AUTH_KEY = "auth_key";
    private static final String TWEET_AUTH_SECRET_KEY = "auth_secret_key";
    
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    
    public TwitterSession(Context context)
    {
        sharedPref = 
            context.getSharedPreferences(SHARED, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }
    
    public void storeAccessToken(AccessToken accessToken)
    {
        editor.putString(TWEET_AUTH_KEY, accessToken.getToken());
        editor.putString(TWEET_AUTH_SECRET_KEY, accessToken.getTokenSecret());
        editor.commit();
    }
    
    public void resetAccessToken()
    {
        // Writing null removes each key. Afterwards getAccessToken returns null and the string
        // getters return an empty string.
        editor.putString(TWEET_AUTH_KEY, null);
        editor.putString(TWEET_AUTH_SECRET_KEY, null);
        editor.commit();
    }
    
    public String getToken()
    {
        return sharedPref.getString(TWEET_AUTH_KEY, "");
    }
    
    public String getTokenSecret()
    {
        return sharedPref.getString(TWEET_AUTH_SECRET_KEY, "");
    }
    
    public AccessToken getAccessToken()
    {
        String token = sharedPref.getString(TWEET_AUTH_KEY, null);
        String tokenSecret = sharedPref.getString(TWEET_AUTH_SECRET_KEY, null);
        
        // Both parts must be present; a token without a secret yields null rather than a partial
        // AccessToken.
        if (token != null && tokenSecret != null)
        {
            return new AccessToken(token, tokenSecret);
        }
        else
        {
            return null;
        }
    }
}
