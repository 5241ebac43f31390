/*
 * Picks one LED controller by probing candidates in a fixed order and stopping at the first whose
 * check passes. The first four candidates are tried before FlashApiLight and CommonCameraLight.
 * Each accepted candidate records its own numeric flash type through StatsUtil and writes a debug
 * line. The first four also report a method name through LogUtil.logLedMethod.
 */
package com.rallario.flashlight.light;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rallario.flashlight.partner.LogUtil;
import com.rallario.flashlight.partner.StatsUtil;

public final class LightFactory {

    private static final String TAG = LightFactory.class.getSimpleName();

    // Tries each LED access method in turn and returns the first that works, or null.
    public static ControllableLight createLightController(
            Context context, SurfaceView surfaceView, ViewGroup container) {
        final HardwareFlashLight hardwareFlashLight = new HardwareFlashLight();
        if (hardwareFlashLight.isSupported()) {
            LogUtil.logLedMethod("WHAT_HARDWARESERVICE");
            StatsUtil.recordFlashType(context, 13);
            LogUtil.logDebug(TAG, "WHAT_HARDWARESERVICE");
            return hardwareFlashLight;
        }

        final AltSysfsLed altSysfsLed = new AltSysfsLed();
        if (altSysfsLed.canControl()) {
            LogUtil.logLedMethod("WHAT_MOTOROLAOLD");
            StatsUtil.recordFlashType(context, 15);
            LogUtil.logDebug(TAG, "WHAT_MOTOROLAOLD");
            return altSysfsLed;
        }

        final DefaultSysfsLed defaultSysfsLed = new DefaultSysfsLed();
        if (defaultSysfsLed.canControl()) {
            LogUtil.logLedMethod("WHAT_SYSDEVICES");
            StatsUtil.recordFlashType(context, 14);
            LogUtil.logDebug(TAG, "WHAT_SYSDEVICES");
            return defaultSysfsLed;
        }

        final MotorolaLed motorolaLed = new MotorolaLed();
        if (motorolaLed.canControl()) {
            LogUtil.logLedMethod("WHAT_MOTOROLAXT");
            StatsUtil.recordFlashType(context, 16);
            LogUtil.logDebug(TAG, "WHAT_MOTOROLAXT");
            return motorolaLed;
        }

        final FlashApiLight flashApiLight = new FlashApiLight();
        // surfaceView reaches only this candidate, and it is set before its availability check
        // runs.
        flashApiLight.setPreviewSurface(surfaceView);
        if (flashApiLight.isAvailable()) {
            StatsUtil.recordFlashType(context, 22);
            LogUtil.logDebug(TAG, "WHAT_FLASH");
            return flashApiLight;
        }

        // container must be a RelativeLayout, or this cast throws ClassCastException once this
        // point is reached. CommonCameraLight places its 1x1 preview view in it.
        final CommonCameraLight commonCameraLight = new CommonCameraLight(context, (RelativeLayout) container);
        // A passing check leaves the camera open inside the returned object, for its later
        // startTorch to reuse.
        if (commonCameraLight.isAvailable()) {
            StatsUtil.recordFlashType(context, 11);
            LogUtil.logDebug(TAG, "WHAT_COMMON");
            return commonCameraLight;
        }

        // Callers must handle null, which means no candidate's check passed.
        return null;
    }
}
