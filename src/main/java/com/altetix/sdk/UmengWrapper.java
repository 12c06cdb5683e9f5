/*
 * Static bridge from the game to the Umeng push and analytics SDKs. initApplication runs first,
 * from the Application. It creates the shared PushAgent and installs the custom message and
 * notification-click handlers. init then starts game analytics, enables push and registers a
 * listener that forwards activity resume and pause to UMGameAgent. The other methods use the
 * shared PushAgent or the current activity from ActivityHelper to switch push, record pages,
 * events and payments, and set an alias.
 */
package com.altetix.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.ActivityHelperListener;
import com.altetix.lzlib.Logger;
import com.altetix.sdk.umeng.UmengCustomNotificationHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengWrapper {

	/**
	 * Set only by initApplication, which therefore has to run before init and setPush; setAlias
	 * skips the call while it is still null.
	 */
	private static PushAgent sPushAgent = null;
	
	/**
	 * Non-static inner class registered by init. It forwards activity resume and pause to
	 * UMGameAgent so session time follows the foreground activity. onActivityResult returns false,
	 * reporting the result as not handled.
	 */
	private class UmengListener implements ActivityHelperListener {

		@Override
		public void onResume() {
			Logger.debug("UmengListener.onResume");
			UMGameAgent.onResume(ActivityHelper.getActivity());
		}

		@Override
		public void onPause() {
			Logger.debug("UmengListener.onPause");
			UMGameAgent.onPause(ActivityHelper.getActivity());
		}

		@Override
		public void onDestroy() {
			
		}

		@Override
		public boolean onActivityResult(int requestCode, int resultCode,
				Intent data) {
			return false;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			
		}
		
	}

	public static void initApplication(Application app) {
		// For LZGame Application to init push agent
		sPushAgent = PushAgent.getInstance(app);
		sPushAgent.setDebugMode(true);

		// Set custom messageHandler here
		final Context appContext = app.getApplicationContext();
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 */
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// new Handler() binds to the looper of the thread running this callback, so the
				// tracking and the Toast run on that thread after the callback returns.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						boolean isClickOrDismissed = true;
						if (isClickOrDismissed) {
							// 由用户点击消息或者忽略消息之后，再由Push SDK统计打开率
						    UTrack.getInstance(appContext).trackMsgClick(msg);
						} else {
							//由Push SDK 统计消息送达率
						    UTrack.getInstance(appContext).trackMsgDismissed(msg);
						}

						//调用Toast,看打印的信息是否正常
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}
		};

		sPushAgent.setMessageHandler(messageHandler);

		// Customize action when notification was clicked
		sPushAgent.setNotificationClickHandler(new UmengCustomNotificationHandler());

		// Disable automatic activity duration tracking; pages are tracked
		// manually through onPageStart/onPageEnd
		MobclickAgent.openActivityDurationTrack(false);	
	}
	
	public static void init() {
		// For LZGame to init final part of app
		UMGameAgent.init(ActivityHelper.getActivity());
		
		sPushAgent.onAppStart();
		
		// 开启推送
		sPushAgent.enable();

		// The registration id is only logged here; it is not stored or returned.
		String device_token = UmengRegistrar.getRegistrationId(ActivityHelper.getActivity());
		Logger.debug("Umeng RegistrationId is " + device_token);

		// Add listener to notify activity status
		UmengWrapper impl = new UmengWrapper();
		UmengListener listener = impl.new UmengListener();
		ActivityHelper.addListener(listener);
	}
	
	public static void setPush(int pushSwitch) {
		// 3 switches push on, any other value switches it off
		if(pushSwitch == 3) {
			sPushAgent.enable();
		} else {
			sPushAgent.disable();
		}
	}

	public static void feedback(String uid) {
	}

	public static void onPageStart(String classname) {
	    MobclickAgent.onPageStart(classname);
	}
	
	public static void onPageEnd(String classname) {
	    MobclickAgent.onPageEnd(classname);
	}
	
	public static void trackEvent(String eventName, String eventJsonString) {
		// An empty string sends the event with no attributes; otherwise every top-level JSON key
		// becomes one attribute.
		if(eventJsonString.length() > 0) {
			try {
				Map<String, String> eventValue = new HashMap<String, String>();
				 
				// 读取传来的数据，数据按照json格式传输
				// 如果数据为 {"type": "big", "count": ""}
				JSONObject json = new JSONObject(eventJsonString);

				// 将json格式数据放到Map中传给SDK
				Iterator<String> it = json.keys();
				while(it.hasNext()) {
					// Values are flattened to text: a count of 3 becomes "3", and a nested object
					// becomes its JSON text.
					String key = String.valueOf(it.next());
					eventValue.put(key, String.valueOf(json.get(key)));
				}

				MobclickAgent.onEvent(ActivityHelper.getActivity(), eventName, eventValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			MobclickAgent.onEvent(ActivityHelper.getActivity(), eventName);
		}
	}

	public static void trackPay(int amount, int gem, int payment) {
		// 充值收入统计
		UMGameAgent.pay(amount, gem, payment);
	}

	public static void setAlias(final String alias, final String aliasType) {
		// Each call starts its own thread so addAlias runs off the caller's thread; failures are
		// only printed.
		new Thread() {
			public void run() {
				try {
					if(sPushAgent != null) {
						Logger.debug("umeng setAlias " + alias + ", " + aliasType);
						sPushAgent.addAlias(alias, aliasType);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
