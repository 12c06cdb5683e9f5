// Stand-in for the Facebook SDK's GraphResponse (com.facebook), which can't be had here: the JSON
// answer of a Graph request, null when the request failed.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJSONObject;
    private final String mError;

    GraphResponse(JSONObject jsonObject, String error) {
        mJSONObject = jsonObject;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + mJSONObject + ", error: " + mError + "}";
    }
}
