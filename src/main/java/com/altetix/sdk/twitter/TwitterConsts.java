/*
 * Error codes for TwitterAppListener.onError; the share dialog reports a cancel with the literal
 * 2.
 */
package com.altetix.sdk.twitter;

public interface TwitterConsts
{
    int EGETTING_ACCESS_TOKEN = 1;
    int EUSER_CANCELED = 2;
    int EGETTING_REQUEST_TOKEN = 3;
    int EFAILED_OPENING_AUTHORIZATION_PAGE = 4;
    int EPAGE_ERROR = 5;
    int EFAILED_UPDATE_STATUS = 6;
    int ENEED_RELOGIN = 7;
}
