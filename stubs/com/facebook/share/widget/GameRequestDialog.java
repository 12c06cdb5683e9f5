// Stand-in for the Facebook SDK's game request dialog (com.facebook.share.widget), which can't be
// had here: show starts Facebook's request screen for a result, whose answer carries the request
// id in the extra "request".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64207;
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";

    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultReader<Result>() {
            @Override
            public Result read(Intent data) {
                return new Result(data.getStringExtra("request"));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST);
        intent.putExtra("message", content.getMessage());
        intent.putExtra("to", content.getTo());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final String mRequestId;

        Result(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }
    }
}
