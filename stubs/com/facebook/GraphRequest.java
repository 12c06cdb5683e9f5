// Stand-in for the Facebook SDK's GraphRequest (com.facebook), which can't be had here: it sends
// the request over HTTP with the access token, off the main thread, to the Graph address that the
// system property "facebook.graph.url" names (the real one by default), and calls back on the
// main thread.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mUrl;
    private final HttpMethod mMethod;
    private Callback mCallback;

    public GraphRequest(AccessToken accessToken, URL url) {
        mAccessToken = accessToken;
        mUrl = url.toString();
        mMethod = HttpMethod.GET;
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        mAccessToken = accessToken;
        Uri.Builder builder = Uri.parse(System.getProperty("facebook.graph.url", "https://graph.facebook.com") + graphPath).buildUpon();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                builder.appendQueryParameter(key, String.valueOf(parameters.get(key)));
            }
        }
        mUrl = builder.build().toString();
        mMethod = httpMethod;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * executeAsync returns nothing in this stub, unlike the Facebook SDK, whose executeAsync
     * returns the GraphRequestAsyncTask it starts.
     */
    public void executeAsync() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            public void run() {
                final GraphResponse response = execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onCompleted(response);
                        }
                    }
                });
            }
        }.start();
    }

    private GraphResponse execute() {
        try {
            Uri uri = Uri.parse(mUrl);
            if (mAccessToken != null && uri.getQueryParameter("access_token") == null) {
                uri = uri.buildUpon().appendQueryParameter("access_token", mAccessToken.getToken()).build();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestMethod(mMethod.name());
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            connection.disconnect();
            if (code >= 400) {
                return new GraphResponse(null, "HTTP " + code + ": " + body);
            }
            return new GraphResponse(new JSONObject(body.toString("UTF-8")), null);
        } catch (Exception e) {
            return new GraphResponse(null, e.toString());
        }
    }
}
