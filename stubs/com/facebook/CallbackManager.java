// Stand-in for the Facebook SDK's CallbackManager (com.facebook), which can't be had here: it
// hands the answer of each Facebook screen, by its request code, to the callback registered for
// it: RESULT_OK is a success read from the answer's extras, RESULT_CANCELED a cancel, anything
// else an error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    private final Map<Integer, Callback<?>> mCallbacks = new HashMap<Integer, Callback<?>>();

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        mCallbacks.put(requestCode, new Callback<RESULT>(callback, reader));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = mCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    private static class Callback<RESULT> {
        private final FacebookCallback<RESULT> mCallback;
        private final ResultReader<RESULT> mReader;

        Callback(FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
            mCallback = callback;
            mReader = reader;
        }

        void onActivityResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                mCallback.onSuccess(mReader.read(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                mCallback.onCancel();
            } else {
                mCallback.onError(new FacebookException("Facebook answered " + resultCode));
            }
        }
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
