/*
 * Drives the static Utils bridge against a started GameActivity. Each test sets Robolectric
 * shadows first: network, SIM, storage, or block counts. It then checks what the call returns,
 * what activity it starts, or what reached Lua, read from Logcat through lua(h). Where an answer
 * to Lua goes through queued work, idle() runs that work before the log is read.
 */
package com.altetix.pokertime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.altetix.GameTestCase;
import com.altetix.lzlib.ActivityHelper;
import com.umeng.message.PushAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Locale;

public class UtilsTest extends GameTestCase {

    @Test
    public void regInfoFillsEveryKey() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Fakes a connected Wi-Fi network. newInstance takes no type name, so mTypeName is set by
        // reflection, and netInfo is then checked against that name.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);

        JSONObject info = new JSONObject(Utils.getRegInfo());

        // Compared as one string, so appVersion 1.0 and commVersion 35 must be the only keys in
        // version.
        assertEquals("{\"appVersion\":\"1.0\",\"commVersion\":35}", info.getJSONObject("version").toString());
        assertEquals("comm", info.getString("extra"));
        assertEquals("WIFI", info.getString("netInfo"));
        assertEquals(35, info.getInt("osInfo"));
        assertFalse(info.getString("deviceId").isEmpty());
        assertTrue(info.has("timezone"));
        assertTrue(info.has("deviceInfo"));
        // Two calls must give the same afUid, so the id is kept between calls rather than made
        // anew.
        assertEquals(info.getString("afUid"), new JSONObject(Utils.getRegInfo()).getString("afUid"));
    }

    @Test
    public void operatorReachesLua() {
        // The operator set on the shadow must come back to Lua handler 7 as a one-element list
        // holding {"sim1": name}.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("Telkomsel");
        Utils.getOperators(7);
        // Runs the queued answer so that it is in the log before lua(7) reads it.
        idle();
        assertEquals("[{\"sim1\":\"Telkomsel\"}]", lua(7).toString());
    }

    @Test
    public void phoneLightenGetsSetsAndSwitchesPush() {
        // The first argument picks the action. Here 2 sets brightness 100, and 1 then reports it
        // to Lua handler 8, which receives "100".
        Utils.getPhoneLighten(2, 100, 0);
        Utils.getPhoneLighten(1, 0, 8);
        idle();
        assertEquals("[100]", lua(8).toString());

        PushAgent push = PushAgent.getInstance(activity);
        // Actions 4 and 3 switch Umeng push off and back on, checked on the shared PushAgent.
        Utils.getPhoneLighten(4, 0, 0);
        assertFalse(push.isEnabled());
        Utils.getPhoneLighten(3, 0, 0);
        assertTrue(push.isEnabled());
    }

    @Test
    public void callOpensTheDialer() {
        Utils.showCallComfirm("0812345");
        // The started intent is read from the shadow's record, and the dialer is never run.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:0812345"), intent.getData());
    }

    @Test
    public void systemHelpers() {
        Utils.installApk("/sdcard/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent uses a file URI built from the plain path, together with the
        // package-archive MIME type.
        assertEquals("file:///sdcard/game.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        Utils.playVibrate(300);
        // The shadow Vibrator records the last duration asked for, here 300 ms.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Utils.Copy("CODE-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertEquals(Locale.getDefault().getLanguage(), Utils.SysLanguage());

        Utils.setGLRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // The mode is read back from ActivityHelper's GL view, so Utils has to set it on that same
        // view.
        assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, ActivityHelper.getGLSurfaceView().getRenderMode());
    }

    @Test
    public void pathsWithExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Utils.externalStorageExists());
        // Registers 100 total, 20 free and 10 available blocks. The expected 10 × 4096 = 40960
        // bytes shows the result is available blocks times the shadow's 4096-byte block size.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, Utils.refreshAvailableExternalStorage());
        // Path codes 1 to 6 give the package resource path, the files dir, the cache dir, the
        // external root, the external files dir and the external cache dir.
        assertEquals(activity.getPackageResourcePath(), Utils.getAndroidPath(1));
        assertEquals(activity.getFilesDir().getAbsolutePath(), Utils.getAndroidPath(2));
        assertEquals(activity.getCacheDir().getAbsolutePath(), Utils.getAndroidPath(3));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), Utils.getAndroidPath(4));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), Utils.getAndroidPath(5));
        assertEquals(activity.getExternalCacheDir().getAbsolutePath(), Utils.getAndroidPath(6));

        String shot = Utils.getScreenshotsPath();
        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
        assertTrue(folder.isDirectory());
        // The folder has to exist, and the shot must be a 14-digit name ending in .jpg inside it.
        // The path itself is the failure message.
        assertTrue(shot, shot.matches(folder.getPath() + "/\\d{14}\\.jpg"));
    }

    @Test
    public void pathsWithoutExternalStorage() {
        // With storage removed, free space is 0 and the external codes 4 to 6 give empty strings.
        // Internal code 2 still resolves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Utils.externalStorageExists());
        assertEquals(0, Utils.refreshAvailableExternalStorage());
        assertEquals("", Utils.getAndroidPath(4));
        assertEquals("", Utils.getAndroidPath(5));
        assertEquals("", Utils.getAndroidPath(6));
        assertEquals(activity.getFilesDir().getAbsolutePath(), Utils.getAndroidPath(2));
    }

    @Test
    public void shareImgOpensAChooser() {
        Utils.shareImg("/sdcard/shot.jpg", "Share with");
        // Read as started for result, so shareImg goes through startActivityForResult with a
        // chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The image is sent as a file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only checks that a title is present, not that it equals the text passed in.
        assertNotNull(chooser.getStringExtra(Intent.EXTRA_TITLE));
    }
}
