// Stand-in for the Facebook SDK's app invite dialog (com.facebook.share.widget), which can't be
// had here: show starts Facebook's invite screen for a result, whose extras are the answer's data.
// canShow is true, as the SDK's web dialog is always there to fall back on.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 64208;
    public static final String ACTION_APP_INVITE = "com.facebook.share.APP_INVITE";

    public AppInviteDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, callback, new CallbackManager.ResultReader<Result>() {
            @Override
            public Result read(Intent data) {
                return new Result(data.getExtras() == null ? new Bundle() : data.getExtras());
            }
        });
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION_APP_INVITE);
        intent.putExtra("app_link_url", content.getApplinkUrl());
        intent.putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final Bundle mData;

        Result(Bundle data) {
            mData = data;
        }

        public Bundle getData() {
            return mData;
        }
    }
}
