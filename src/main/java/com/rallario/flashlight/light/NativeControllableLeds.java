/*
 * Drives the LED through the native library "doodleflash", loaded when the class is first used.
 * The device code starts as the value stored in default shared preferences and may be replaced by
 * isAvailable from Build.MODEL. onOpen briefly runs a camera preview, then passes the device code
 * to nativeOpenLed. onClose and release call the native close and release. isAvailable should run
 * before open when nothing is stored, otherwise DEVICE_UNKNOWN is passed to the native call.
 */
package com.rallario.flashlight.light;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;

public class NativeControllableLeds extends ControllableLight {

    static {
        // Loading fails with UnsatisfiedLinkError at class initialisation if the library is
        // missing.
        System.loadLibrary("doodleflash");
    }

    private native boolean nativeOpenLed(int device);
    private native boolean nativeCloseLed();
    private native boolean nativeLedAvailable(int device);
    private native void nativeRelease();

    /**
     * These codes are passed as the device argument to the native calls.
     */
    private static final int DEVICE_UNKNOWN = 0;
    private static final int DEVICE_SAMSUNG_MOMENT = 1;
    private static final int DEVICE_NEXUS_ONE = 2;
    private static final int DEVICE_GALAXY = 3;

    private static String TAG = NativeControllableLeds.class.getSimpleName();
    private int mDeviceType;
    /**
     * Preferences key read once in the constructor; a missing entry gives DEVICE_UNKNOWN.
     */
    private static final String kDevice = "restore_native_device";

    public NativeControllableLeds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mDeviceType = prefs.getInt(kDevice, DEVICE_UNKNOWN);
    }

    private static boolean isGalaxyS() {
        String device = Build.DEVICE;
        return "SCH-I510".equalsIgnoreCase(device)
                || "SGH-I997".equalsIgnoreCase(device)
                || "SGH-I997R".equalsIgnoreCase(device);
    }

    private static boolean isGalaxySce147() {
        String device = Build.DEVICE;
        return "SPH-D700".equalsIgnoreCase(device)
                || "SCH-I500".equalsIgnoreCase(device)
                || "SCH-I400".equalsIgnoreCase(device);
    }

    private static boolean isGalaxyTab1000() {
        String device = Build.DEVICE;
        String manufacturer = Build.MANUFACTURER;

        // Substring matches, so any device name containing one of these codes counts; the bare
        // code counts only when the manufacturer string matches too.
        return device.contains("GT-P1000")
                || device.contains("SHW-M180")
                || device.contains("SCH-I800")
                || device.contains("SPH-P100")
                || device.contains("SGH-I987")
                || device.contains("SC-01C")
                || device.contains("SGH-T849")
                || ("samsung".equalsIgnoreCase(manufacturer) && device.contains("P1000"))
                ;
    }

    private static boolean isGalaxyTab1010() {
        String model = Build.MODEL;
        return "GT-P1010".equalsIgnoreCase(model);
    }

    @Override
    protected boolean onClose() {
        return nativeCloseLed();
    }

    @Override
    protected boolean onOpen() {
        // The preview step's result is not checked; the LED call with mDeviceType runs either way.
        setupCameraPreview();
        return nativeOpenLed(mDeviceType);
    }

    @Override
    public void release() {
        nativeRelease();
    }

    /**
     * Opens the camera, starts the preview and releases it before the native LED call. The native
     * call always uses DEVICE_SAMSUNG_MOMENT. Any exception gives false and releases the camera.
     */
    private boolean setupCameraPreview() {
        boolean result = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.startPreview();
            camera.release();
            result = nativeOpenLed(DEVICE_SAMSUNG_MOMENT);
        } catch (Exception e) {
            // If Camera.open returned null, startPreview throws and there is no camera to release.
            if (camera != null)
                camera.release();
            result = false;
        }
        return result;
    }

    public boolean isAvailable() {
        boolean result = false;
        String model = Build.MODEL;
        // Exact, case-insensitive model matches; any other model keeps the type read from
        // preferences, and the choice is not saved back.
        if ("SPH-M900".equalsIgnoreCase(model) || "SPH-M920".equalsIgnoreCase(model) || "SCH-R880".equalsIgnoreCase(model)) {
            mDeviceType = DEVICE_SAMSUNG_MOMENT;
        } else if ("SGH-T939".equalsIgnoreCase(model) || "GT-I7500".equalsIgnoreCase(model)) {
            mDeviceType = DEVICE_GALAXY;
        } else if ("passion".equalsIgnoreCase(model)) {
            /** Nexus One */
            mDeviceType = DEVICE_NEXUS_ONE;
        }
        // Short-circuits: with an unmatched model and nothing stored, the type is 0 and false is
        // returned without a native probe.
        result = mDeviceType != DEVICE_UNKNOWN && nativeLedAvailable(mDeviceType);
        return result;
    }
}
