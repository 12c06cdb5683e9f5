// Stand-in for Umeng's push message (com.umeng.message.entity), which can't be had here: the
// fields of the message's JSON that the handlers read.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String after_open;
    public String custom;

    public UMessage(JSONObject json) {
        display_type = json.optString("display_type");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            after_open = body.optString("after_open");
            custom = body.optString("custom");
        }
    }
}
