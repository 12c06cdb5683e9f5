/*
 * Shows the Facebook app invite dialog for an app link and a preview image, and reports the
 * outcome to a Lua callback. show runs on the UI thread, stores the callback id and lazily creates
 * one AppInviteDialog whose callbacks are registered on the CallbackManager shared through
 * FacebookWrapper. It then displays the content. Success sends {"ret":0}; cancel and error are
 * only logged, so the Lua side hears nothing in those cases.
 */
package com.altetix.sdk;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.Logger;
import com.altetix.lzlib.LuaCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAppInvite {
    /**
     * Holds only the callback id of the latest show call, so overlapping invites report to
     * whichever id was set last.
     */
    private static LuaCallback sCallback = new LuaCallback();
    private static AppInviteDialog sAppInviteDialog = null;
    private static void init() {
        // The dialog and its callback registration are created once; later calls reuse them.
        if (sAppInviteDialog == null) {
            sAppInviteDialog = new AppInviteDialog(ActivityHelper.getActivity());

            sAppInviteDialog.registerCallback(FacebookWrapper.getCallbackManager(), new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    Logger.debug("facebook app invite success");
                    Logger.debug(result.getData().toString());
                    JSONObject info = new JSONObject();
                    try {
                        info.put("ret", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sCallback.onResult(info);
                }
                @Override
                public void onCancel() {
                    Logger.debug("facebook app invite cancel");
                }
                @Override
                public void onError(FacebookException error) {
                    error.printStackTrace();
                }
            });
        }
    }
    public static void show(final String appLinkUrl, final String previewImageUrl, final int callback) {
        ActivityHelper.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    sCallback.setCallback(callback);
                    init();
                    // When the dialog cannot be shown, the caller gets code 123 with a message and
                    // nothing is displayed.
                    if(!AppInviteDialog.canShow()){
                        sCallback.onResult(123, "can not show AppInviteDialog");
                        return ;
                    }
                    AppInviteContent content = new AppInviteContent.Builder()
                            .setApplinkUrl(appLinkUrl)
                            .setPreviewImageUrl(previewImageUrl)
                            .build();
                    AppInviteDialog.show(ActivityHelper.getActivity(), content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
