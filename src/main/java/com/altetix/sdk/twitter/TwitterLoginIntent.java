/*
 * Builds an explicit intent for the installed Twitter app's single sign-on activity and adds the
 * consumer key and secret as extras. createIntent first has availableSSOPackage check, through
 * checkAppSignature, that the package is installed and signed with the embedded certificate. It
 * then uses isActivityAvailable to confirm that the activity resolves. It returns null when the
 * signature check fails, when the activity is missing, or when any exception occurs.
 */
package com.altetix.sdk.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.altetix.lzlib.Logger;

import java.util.List;

public class TwitterLoginIntent {
	static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	/**
	 * Compared as text with Signature.toCharsString() for each certificate of the installed
	 * package; one exact match is enough.
	 */
	static final String TWITTER_SIGNATURE = 
		"3082025d308201c6a00302010202044bd76cce300d06092a864886f70d010105050030"
		+ "73310b3009060355040613025553310b3009060355040813024341311630140603550407130d"
		+ "53616e204672616e636973636f31163014060355040a130d547769747465722c20496e632e31"
		+ "0f300d060355040b13064d6f62696c65311630140603550403130d4c656c616e642052656368"
		+ "6973301e170d3130303432373233303133345a170d3438303832353233303133345a3073310b"
		+ "3009060355040613025553310b3009060355040813024341311630140603550407130d53616e"
		+ "204672616e636973636f31163014060355040a130d547769747465722c20496e632e310f300d"
		+ "060355040b13064d6f62696c65311630140603550403130d4c656c616e64205265636869733081"
		+ "9f300d06092a864886f70d010101050003818d0030818902818100862"
		+ "33c2e51c62232d49cc932e470713d63a6a1106b38f9e442e01bc79ca4f95c72b2cb3f1369ef7de"
		+ "a6036bff7c4b2828cb3787e7657ad83986751ced5b131fcc6f413efb7334e32ed9787f9e9a249"
		+ "ae108fa66009ac7a7932c25d37e1e07d4f9f66aa494c270dbac87d261c9668d321c2fba4ef2800"
		+ "e46671a597ff2eac5d7f0203010001300d06092a864886f70d01010505000381810"
		+ "03e1f01cb6ea8be8d2cecef5cd2a64c97ba8728aa5f08f8275d00508d64d139b6a72c5716b40a"
		+ "040df0eeeda04de9361107e123ee8d3dc05e70c8a355f46dbadf1235443b0b214c57211afd4ed"
		+ "d147451c443d49498d2a7ff27e45a99c39b9e47429a1dae843ba233bf8ca81296dbe1dc5c5434"
		+ "514d995b0279246809392a219b";

	static final String SSO_CLASS_NAME = "com.twitter.android.SingleSignOnActivity";
    /**
     * Extra keys under which createIntent places the consumer key and secret.
     */
    private static final String EXTRA_CONSUMER_KEY = "ck";
    private static final String EXTRA_CONSUMER_SECRET = "cs";
    
    public static Intent createIntent(Activity activity, String consumerKey,
            String consumerSecret) {
         try {
            PackageManager pm = activity.getPackageManager();
            String packageName = availableSSOPackage(pm);
            if (packageName != null) {
                ComponentName componentName = new ComponentName(packageName,
                        SSO_CLASS_NAME);
                // An explicit component means only this package's activity can receive the intent.
                Intent intent = new Intent().setComponent(componentName);
                // Guards against an installed, correctly signed app that has no activity with this
                // class name.
                if (isActivityAvailable(activity, intent) == false) {
                    Logger.error("SSO auth activity not found");
                    return null;
                }
                intent
                        .putExtra(EXTRA_CONSUMER_KEY, consumerKey)
                        .putExtra(EXTRA_CONSUMER_SECRET, consumerSecret);
                return intent;
            } else {
                Logger.error("SSO app signature check failed");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
 
    public static boolean isActivityAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 applies no filtering, so any match counts as available.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            return false;
        }
        return true;
    }

    // Tests to see if the client app is available and has the correct signature.
    public static String availableSSOPackage(PackageManager pm) {
        // Returns the package name only on a signature match, otherwise null, which createIntent
        // reports as a failed check.
        boolean twitterFound = checkAppSignature(pm, TWITTER_PACKAGE_NAME, TWITTER_SIGNATURE);
        if (twitterFound) {
            return TWITTER_PACKAGE_NAME;
        } else {
            return null;
        }
    }

    // Checks if the installed app's signature matches the known Twitter app's signature.
    private static boolean checkAppSignature(PackageManager pm, String packageName,
            String requiredSignature)  {
        try {
            // A missing package throws NameNotFoundException and yields false; other exceptions
            // propagate to the catch in createIntent, which returns null.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                if (requiredSignature.equals(signature.toCharsString())) {
                    return true;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }   
    
}
