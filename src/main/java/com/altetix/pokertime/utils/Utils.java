/*
 * Static helpers that take a Context or Activity from ActivityHelper, so ActivityHelper must
 * already be initialised by the game activity. Several take a Lua handler id and answer through
 * LuaCallback or through the wrapper they forward to. getRegInfo gathers version, time zone,
 * device id, model, SDK level, network name and manifest metadata into one JSON string. The other
 * methods cover login, payment, brightness, clipboard, storage paths, screenshots, sharing and
 * tracking.
 */
package com.altetix.pokertime.utils;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.altetix.device.Device;
import com.altetix.lzlib.ActivityHelper;
import com.altetix.lzlib.LuaCallback;
import com.altetix.sdk.AppsFlyerWrapper;
import com.altetix.sdk.FacebookLogin;
import com.altetix.sdk.FeedbackActivity;
import com.altetix.sdk.GooglePay;
import com.altetix.sdk.TwitterApp;
import com.altetix.sdk.TwitterLogin;
import com.altetix.sdk.UmengWrapper;
import com.altetix.sdk.UrlPay;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static String getRegInfo()
    {
        JSONObject Obj = new JSONObject();
        JSONObject Ver = new JSONObject();
        ApplicationInfo appInfo = null;
        Context context = ActivityHelper.getContext();

        PackageManager pm = context.getPackageManager();
        String appVersionName ="";
        int appVersionCode = 0;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersionName = pinfo.versionName;
            appVersionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TimeZone tz = TimeZone.getDefault();
        // Raw UTC offset in whole hours, truncated toward zero and without daylight saving. For
        // +5:30 it is 19800000 ms, and /1000/60/60 gives 5.
        int zero = tz.getRawOffset()/1000/60/60;

        String deviceId = getDeviceId();
        String model = Build.MODEL;		// 手机型号 
        int sysVersion = Build.VERSION.SDK_INT; // 系统版本号
        String netType = Device.getNetName();

		// Reads the string under the EXTRA key of the application's manifest meta-data, using the
		// appInfo looked up above.
		String unionid = appInfo.metaData.getString("EXTRA");
        String appsFlyerId = AppsFlyerWrapper.getAppsFlyerUID();

        try {
            Ver.put("appVersion", appVersionName);
            Ver.put("commVersion", appVersionCode);
            Obj.put("version", Ver);
            Obj.put("timezone", zero);
            Obj.put("deviceId", deviceId);
            Obj.put("deviceInfo", model);
            Obj.put("osInfo", sysVersion);
            Obj.put("netInfo", netType);
            Obj.put("extra", unionid);
            Obj.put("afUid", appsFlyerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Obj.toString();
    }

    /**
     * Prefers the telephony device id. If that is null or empty it falls back to Build.SERIAL, and
     * it returns "" rather than null when both are missing.
     */
    private static String getDeviceId()
    {
        String szImei = null;
        TelephonyManager tm = (TelephonyManager)ActivityHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            szImei = tm.getDeviceId();
        }
        
        if ( null == szImei || szImei.length() == 0)
        {
            szImei = Build.SERIAL;
        }
        
        if (null == szImei)
        {
            szImei = "";
        }
        
        return szImei;
    }

    /**
     * nType 1 logs in through one helper with nHandle. nType 2 first initialises the other helper
     * with the consumer key and secret, then logs in. Any other value does nothing.
     */
    public static void getAccountInfo(int nType, String consumerKey, String consumerSecret, int nHandle)
    {
        Log.d("ZYK005", "");
        if(nType == 1){
            FacebookLogin.login(nHandle);
        }
        else if(nType == 2){
            TwitterApp.init(consumerKey, consumerSecret);
            TwitterLogin.login(nHandle);
        }
    }

    public static String FBGetCurrentAccessToken()
    {
    	return FacebookLogin.getAccessToken();
    }
    
    public static String TWGetCurrentAccessToken()
    {
    	return TwitterLogin.getAccessToken();
    }
    
    public static void FBResetCurrentAccessToken()
    {
    	FacebookLogin.resetAccessToken();
    }
    
    public static void TWResetCurrentAccessToken()
    {
    	TwitterLogin.resetAccessToken();
    }

    public static void getPayInfo(int nCostype, String szInfo, int nHandler)
    {
    	// Cost type 3 goes to the in-app billing helper together with the handler. Every other
    	// type goes to UrlPay.PayCallback, which receives no handler.
    	if (nCostype == 3) {
    		GooglePay.GooPay(nHandler, szInfo);
    	} else {
        	UrlPay.PayCallback(nCostype, szInfo);
    	}
    }
    
    public static void GooglePayQueryInventory(int nHandler)
    {
    	GooglePay.GooglePayQueryInventory(nHandler);
    }
    
    public static void GooglePayRemoveBill(String szInfo)
    {
    	GooglePay.GooglePayRemoveBill(szInfo);
    }
     
    /**
     * nIsgetOReset selects the action. 1 asks Device.getPhoneLighten to answer nhandler, and 2
     * passes nLeve to Device.setPhoneLighten. Any other value, including 0, goes to
     * UmengWrapper.setPush unchanged.
     */
    public static void getPhoneLighten(int nIsgetOReset, int nLeve, int nhandler)
    {
    	if(nIsgetOReset == 1)
    	{
    		Device.getPhoneLighten(nhandler);
    	}
    	else if(nIsgetOReset == 2)
    	{
    		Device.setPhoneLighten(nLeve);
    	}
        else
        {
            UmengWrapper.setPush(nIsgetOReset);
        }
    }

    public static void getHelp(String uid)
    {
    	
    	// Any exception, from the JSON put or from the feedback call, is caught and printed, so it
    	// never reaches the caller.
    	try {
			JSONObject data = new JSONObject();

			data.put("uid", uid);
			FeedbackActivity.Feedback(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void getOperators(int nHandler)
    {
        JSONObject data = new JSONObject();

        try {
            data.put("sim1", Device.getOperator());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the one-shot doCallback, which releases nHandler after the call; the reply has the
        // shape {"sim1": operator}.
        LuaCallback.doCallback(nHandler, data.toString());
    }
	
	public static void AppFlyerData(String event_name, String event_value, String customer_id)
	{
		AppsFlyerWrapper.trackEvent(event_name, event_value);
	}

	public static void installApk(String path)
	{
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		String url = "file://"+ path;
		i.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
		Log.d("","before install apk at java, " + Uri.parse(url).toString());
		ActivityHelper.getActivity().startActivity(i);
	}

	public static void playVibrate(int nNum)
	{
		Activity activity =  ActivityHelper.getActivity();
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		// nNum is widened to long and used as the vibration length in milliseconds.
		vib.vibrate(nNum);
	}

	public static void Copy(final String szinfo)
	{
		// Clipboard work runs through ActivityHelper.runOnUiThread; any exception inside is
		// printed and not passed to the caller.
		ActivityHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// SDK levels above 11 use the content ClipboardManager with a plain-text clip
					// labelled "code"; lower levels use the text ClipboardManager.
					if (Build.VERSION.SDK_INT > 11) {
						android.content.ClipboardManager c = (android.content.ClipboardManager) ActivityHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
						c.setPrimaryClip(ClipData.newPlainText("code", szinfo));
					} else {
						android.text.ClipboardManager c = (android.text.ClipboardManager) ActivityHelper.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
						c.setText(szinfo);
					}
				} 
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public static String SysLanguage()
	{
		return Locale.getDefault().getLanguage() == null ? "" : Locale.getDefault().getLanguage();
	}

    public static void setCustomerUId(String uid) {
        AppsFlyerWrapper.setCustomerUId(uid);
    }

	public static boolean externalStorageExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static long refreshAvailableExternalStorage(){
		try{
			long availableBlocks = 0;
			if (externalStorageExists()) {
				File path = Environment.getExternalStorageDirectory();
				android.os.StatFs stat = new android.os.StatFs(path.getPath());
				// Both values are cast to long before multiplying, so large volumes can't overflow
				// int. For example, 1,000,000 blocks × 4096 bytes = 4,096,000,000, which is past
				// the int range. The method returns 0 when storage isn't mounted or StatFs throws.
				availableBlocks = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
			}
			return availableBlocks;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}

	public static String getAndroidPath( int type ) {
		// 1 程序所在目录
		// 2 内部数据目录
		// 3 内部缓存目录
		// 4 外部存储目录
		// 5 外部数据目录
		// 6 外部缓存目录

		try {
			// Any type outside 1–6 leaves this "". Types 4–6 also stay "" when external storage
			// isn't mounted, and any exception makes the method return "".
			String rc = "";
			if ( type == 1 ) {
				rc = ActivityHelper.getActivity().getPackageResourcePath();
			} else if ( type == 2 ) {
				rc = ActivityHelper.getActivity().getFilesDir().getAbsolutePath();
			} else if ( type == 3 ) {
				rc = ActivityHelper.getActivity().getCacheDir().getAbsolutePath();
			} else if ( type == 4 ) {
				if ( externalStorageExists() ) {
					rc = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
			} else if ( type == 5 ) {
				if ( externalStorageExists() ) {
					rc = ActivityHelper.getActivity().getExternalFilesDir(null).getAbsolutePath();
				}
			} else if ( type == 6 ) {
				if ( externalStorageExists() ) {
					rc = ActivityHelper.getActivity().getExternalCacheDir().getAbsolutePath();
				}
			}
			return rc;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return "";
	}

    public static void umengPageStart(final String page)
    {
        UmengWrapper.onPageStart(page);
    }

    public static void umengPageEnd(final String page)
    {
        UmengWrapper.onPageEnd(page);
    }

	public static void umengTrackEvent(final String id, final String data) {
		UmengWrapper.trackEvent(id, data);
	}

	public static void umengTrackPay(final int cashMoney, final int cashCount, final int registered) {
        UmengWrapper.trackPay(cashMoney, cashCount, registered);
    }

	public static void setGLRenderMode(final int mode) {
		// mode goes straight to GLSurfaceView.setRenderMode, where 0 means render when dirty and 1
		// means render continuously.
		ActivityHelper.getGLSurfaceView().setRenderMode(mode);
	}

	public static void showCallComfirm(String telstr)
	{
		Device.CallTelephone(telstr);
	}

	/**
	 * 获取SdCard上屏幕截图的保存路径（jpg格式图片）
	 * @return - ""为失败
	 */
	public static String getScreenshotsPath(){
		Date myDate = new Date();
		long mysec = myDate.getTime();
		// The pattern yields 14 digits of local time, so the result looks like
		// sdcard/Pictures/Screenshots/14-digits.jpg. Two calls within the same second get the same
		// name.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename =  sdf.format(new Timestamp(mysec));
		String sdcardPath = getSDCardPath();
		if (sdcardPath.isEmpty()) {
			return "";
		}
		String savePath = sdcardPath+"/Pictures/Screenshots/";
		Log.i("savePath", savePath);
		try{
			File filepath = new File(savePath);
			// Creates the folder if it is missing and returns "" when that fails. Only the path is
			// built here; no image file is written.
			if (!filepath.exists() && !filepath.mkdirs()) {
				return "";
			}
			filename =savePath+ filename +".jpg";
			Log.i("getScreenshotsPath", filename);
		}catch (Exception e){
			return "";
		}
		return  filename;
	}

	/**
	 * 分享一张图片路径为filePath的图片，tip为弹出选择框的标题
	 * @param filePath
	 * @param tip
	 */
	public static void shareImg(String filePath,String tip){
		File file = new File(filePath);
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		shareIntent.setType("image/*");
		Log.i("shareImg","----------");
		// The chooser's result comes back to GameActivity.onActivityResult with request code
		// 20160628, which passes it on to ActivityHelper.
		ActivityHelper.getActivity().startActivityForResult(Intent.createChooser(shareIntent, tip), 20160628);

	}

	/**
	 * 获取SDCard的完整路径
	 * @return - ""为失败
	 */
	private static String getSDCardPath(){
		String sdcardPath = "";
		// Same mounted check as externalStorageExists. Otherwise the method returns "", which
		// getScreenshotsPath treats as failure.
		boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdcardExist){
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}

		return sdcardPath;
	}
}
