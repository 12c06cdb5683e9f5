/*
 * Shares one Facebook CallbackManager among the Facebook features and passes activity results to
 * it. init creates the manager on its first call and registers a listener with ActivityHelper,
 * which passes on the activity's onActivityResult. Only the result hook does any work; the other
 * lifecycle hooks are empty.
 */
package com.altetix.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.ActivityHelperListener;

/**
 * Holds the one CallbackManager that FacebookLogin, FacebookInvite and FacebookAppInvite register
 * on, and hands it the activity results that reach ActivityHelper.
 */
public class FacebookWrapper {
    private static CallbackManager sCallbackManager = null;

    public static void init() {
        if (sCallbackManager == null) {
            sCallbackManager = CallbackManager.Factory.create();
        }
        // The manager is assigned before this line and never cleared, so the listener always has a
        // manager to call. ActivityHelper.init clears its listeners, so init has to run again for
        // each new activity.
        ActivityHelper.addListener(new FacebookWrapperListener());
    }

    public static CallbackManager getCallbackManager() {
        return sCallbackManager;
    }

    private static class FacebookWrapperListener implements ActivityHelperListener {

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
            // Returns the manager's own answer, so ActivityHelper stops at this listener only when
            // Facebook has claimed the request code.
            return sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }
    }
}
