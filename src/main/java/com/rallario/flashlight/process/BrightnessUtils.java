/*
 * Reads the system screen brightness setting and sets a brightness override on an activity's
 * window, both on the 0 to 255 scale.
 */
package com.rallario.flashlight.process;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {
    public static final String TAG = BrightnessUtils.class.getSimpleName();

    private BrightnessUtils() {
        // prevent instantiate.
    }

    public static int getScreenBrightness(final Activity activity) {
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(activity.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // A missing or unreadable setting counts as full brightness.
            nowBrightnessValue = 255;
            Log.v(TAG, "getScreenBrightness", e);
        }
        return nowBrightnessValue;
    }

    public static void setScreenBrightness(final Activity activity, int brightnessValue) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Scales to the window's 0.0 to 1.0 range, so 128 gives about 0.502; this affects only
        // this window, not the system setting.
        layoutParams.screenBrightness = brightnessValue / 255.0f;
        window.setAttributes(layoutParams);
    }
}
