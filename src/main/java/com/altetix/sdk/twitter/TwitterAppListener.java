/*
 * Receives the share result: the final text and image path, or an error code with a reason.
 */
package com.altetix.sdk.twitter;

public interface TwitterAppListener
{
    void onComplete(String text, String imagePath);
    void onError(int error, String reason);
}
