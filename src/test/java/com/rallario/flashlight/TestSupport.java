/*
 * Shared helpers for the Robolectric tests. They clear the static singletons, launch the activity,
 * drive the main looper, and read back what the app leaves behind: preferences, log lines, strobe
 * steps, played sounds and the camera's flash mode. resetStatics belongs in each test's setup,
 * because the sandbox keeps statics alive from one test to the next.
 */
package com.rallario.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Looper;

import com.rallario.flashlight.partner.SoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does and reads what it leaves behind.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app's static singletons outlive a test in Robolectric's sandbox.
     */
    public static void resetStatics() throws Exception {
        // The SoundPlayer instance is private, so it is cleared through reflection; the next
        // getInstance builds a fresh one.
        staticField(SoundPlayer.class, "instance").set(null, null);
        // Clears the ad and every interstitial flag, so no pending show, suppression or retry
        // carries over into the next test.
        InterstitialAds.interstitialAd = null;
        InterstitialAds.pendingShow = false;
        InterstitialAds.showing = false;
        InterstitialAds.loadRequested = false;
        InterstitialAds.suppressed = false;
    }

    public static ActivityController<FlashlightActivity> launch() {
        ActivityController<FlashlightActivity> controller =
                Robolectric.buildActivity(FlashlightActivity.class).create().start().resume().visible();
        // Runs everything posted so far, so the first strobe step, the ad load and the dialogs are
        // in place when launch returns.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static SharedPreferences prefs() {
        // The app keeps its settings in the private preferences file named flashlight.
        return RuntimeEnvironment.getApplication().getSharedPreferences("flashlight", Context.MODE_PRIVATE);
    }

    public static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The strobe pattern's steps so far, as FlashManager logs them: "1" on, "0" off.
     */
    public static List<String> steps() {
        List<String> steps = new ArrayList<>();
        for (String message : log("FlashManager")) {
            if (message.startsWith("status:")) {
                // Strips the seven characters of "status:", leaving the step value.
                steps.add(message.substring(7));
            }
        }
        return steps;
    }

    /**
     * The click sounds' pool, which SoundPlayer keeps to itself.
     */
    public static ShadowSoundPool soundPool() throws Exception {
        // Read through reflection from SoundPlayer's private static field, so it is valid only
        // after a launch or a getInstance has created the pool.
        return shadowOf((SoundPool) staticField(SoundPlayer.class, "soundPool").get(null));
    }

    /**
     * Robolectric hands every opener of camera 0 the same parameters, so these show the flash mode
     * that the app set last.
     */
    public static Camera.Parameters cameraParameters() {
        // Opening and releasing camera 0 here is enough, since the parameters it returns are the
        // ones the app last set.
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        camera.release();
        return parameters;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Opens the private field to reflection, so both get and set work.
        field.setAccessible(true);
        return field;
    }
}
