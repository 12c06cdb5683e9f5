/*
 * Checks that starting GameActivity sets everything up, as seen through ActivityHelper, the window
 * flags and SDK log lines. Then it checks that pause, an activity result and destroy each reach
 * their listeners.
 */
package com.altetix.pokertime;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;

import com.altetix.GameTestCase;
import com.altetix.lzlib.ActivityHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameActivityTest extends GameTestCase {

    @Test
    public void startRunsEveryInitAndLifecycleReachesTheListeners() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(activity, ActivityHelper.getActivity());
        // The GL surface view stored in ActivityHelper has to be the first child of the content
        // view.
        assertSame(ActivityHelper.getGLSurfaceView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(log("FeedbackAPI").contains("init YOUR_FEEDBACK_APP_KEY"));
        assertTrue(log("UMGameAgent").contains("onResume"));
        assertTrue(log("Tapjoy").contains("connect YOUR_TAPJOY_SDK_KEY"));

        game.pause();
        assertTrue(log("UMGameAgent").contains("onPause"));
        // Sends request code 1 with no data. The log line shows that the result still reached the
        // payment listener.
        activity.onActivityResult(1, 0, null);
        assertTrue(log("LZLib").contains("GooglePayListener.onActivityResult"));
        game.stop().destroy();
        assertTrue(log("BluePay").contains("exit"));
    }
}
