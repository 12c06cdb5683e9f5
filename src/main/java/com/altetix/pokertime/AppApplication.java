/*
 * At process start, sets up the FeedbackActivity and UmengWrapper helpers with this application,
 * on top of multidex support.
 */
package com.altetix.pokertime;

import android.support.multidex.MultiDexApplication;

import com.altetix.sdk.FeedbackActivity;
import com.altetix.sdk.UmengWrapper;

public class AppApplication extends MultiDexApplication
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		FeedbackActivity.init(this);
        UmengWrapper.initApplication(this);
	}
}
