/*
 * Starts FlashlightActivity the way the launcher does and lets the main looper run for five
 * seconds, so the app's log shows the strobe stepping.
 */
package com.rallario.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app as the launcher does, under Robolectric, and prints its log while the strobe
 * pattern steps for a few seconds. It asserts nothing, so the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        // Sends every Robolectric log line to standard output, which is the only output this run
        // produces.
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(FlashlightActivity.class).create().start().resume().visible();
        // Advances the main looper's clock by five seconds, firing every strobe step posted in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }
}
