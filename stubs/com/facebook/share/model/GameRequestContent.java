// Stand-in for the Facebook SDK's game request content (com.facebook.share.model), which can't
// be had here.
package com.facebook.share.model;

/**
 * Only the message and recipient are kept; the SDK's class also has a title, data, action type,
 * object id, filters and suggestions.
 */
public class GameRequestContent {
    private final String mMessage;
    private final String mTo;

    private GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
        mTo = builder.mTo;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTo() {
        return mTo;
    }

    public static class Builder {
        private String mMessage;
        private String mTo;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
