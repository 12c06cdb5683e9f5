package com.altetix.sdk;

import com.altetix.lzlib.ActivityHelper;
import com.altetix.sdk.twitter.TwitterSession;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;

/**
 * Keeps the consumer key and secret that Lua hands in, a twitter4j Twitter with them, and the
 * stored session, made once. twitter4j takes its OAuth addresses from its own configuration.
 */
public class TwitterApp {
    private static String sConsumerKey = null;
    private static String sConsumerSecret = null;
    private static Twitter sTwitter = null;
    private static TwitterSession sSession = null;

    public static void init(String consumerKey, String consumerSecret) {
        sConsumerKey = consumerKey;
        sConsumerSecret = consumerSecret;
        sTwitter = new TwitterFactory().getInstance();
        sTwitter.setOAuthConsumer(consumerKey, consumerSecret);
    }

    public static String getConsumerKey() {
        return sConsumerKey;
    }

    public static String getConsumerSecret() {
        return sConsumerSecret;
    }

    public static Twitter getTwitter() {
        return sTwitter;
    }

    /**
     * Made on first use, as the token calls may come before init.
     */
    public static TwitterSession getSession() {
        if (sSession == null) {
            sSession = new TwitterSession(ActivityHelper.getContext());
        }
        return sSession;
    }
}
