/*
 * Cocos2d-x game activity. Once the base class has built the GL surface view, it registers the
 * activity and the view with ActivityHelper, initialises each SDK wrapper and keeps the screen on.
 * The resume, pause, destroy, save-state and activity-result callbacks each call the base class
 * first and then the matching ActivityHelper method.
 */
package com.altetix.pokertime;

import android.content.Intent;
import android.os.Bundle;

import com.altetix.device.Device;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.sdk.AppsFlyerWrapper;
import com.altetix.sdk.BluePayWrapper;
import com.altetix.sdk.FacebookWrapper;
import com.altetix.sdk.GooglePay;
import com.altetix.sdk.TapjoyWrapper;
import com.altetix.sdk.UmengWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity{

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();
		// Registered before the wrapper init calls below. Utils later reads the activity, context
		// and GL view back from ActivityHelper.
		ActivityHelper.init(this);
		ActivityHelper.setGLSurfaceView(glSurfaceView);
		FacebookWrapper.init();
		AppsFlyerWrapper.init();
		UmengWrapper.init();
		GooglePay.init();
		BluePayWrapper.init();
		TapjoyWrapper.init();
		Device.setScreenKeepOn();

		return glSurfaceView;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to ActivityHelper, including the result of the chooser that
		// Utils.shareImg starts.
		ActivityHelper.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onPause() {
		super.onPause();
		ActivityHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityHelper.onDestroy();
	}

	@Override	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ActivityHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
