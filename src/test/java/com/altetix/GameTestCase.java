package com.altetix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altetix.pokertime.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts GameActivity as Android does, under the manifest's AppApplication, and ends it after
 * each test. Answers to Lua are read from what Cocos2dxLuaJavaBridge writes to Logcat.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {
    protected ActivityController<GameActivity> game;
    protected GameActivity activity;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        activity = game.get();
        idle();
    }

    @After
    public void endGame() {
        if (!activity.isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    /** Runs what is queued on the main thread: the UI thread's and the GL thread's work. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until done holds, for work that runs on another thread too. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** Messages written to Logcat under the tag. */
    protected static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The answers that reached Lua function h. */
    protected static List<String> lua(int h) {
        List<String> answers = new ArrayList<>();
        for (String msg : log("Cocos2dxLuaJavaBridge")) {
            if (msg.startsWith("call " + h + " ")) {
                answers.add(msg.substring(("call " + h + " ").length()));
            }
        }
        return answers;
    }
}
