/*
 * Tests FlashManager through a full app launch: on a device whose camera cannot be opened, the
 * screen plays the strobe pattern, and otherwise the LED plays it. Both tests use progress 0.2,
 * which turns the light on at once, off at 500 ms and on again at 2000 ms. The screen test also
 * checks that full brightness during the strobe gives way to the saved system brightness once
 * strobing stops.
 */
package com.rallario.flashlight.partner.flashMgr;

import static com.rallario.flashlight.TestSupport.cameraParameters;
import static com.rallario.flashlight.TestSupport.idleFor;
import static com.rallario.flashlight.TestSupport.launch;
import static com.rallario.flashlight.TestSupport.prefs;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallario.flashlight.FlashlightActivity;
import com.rallario.flashlight.R;
import com.rallario.flashlight.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class FlashManagerTest {

    /**
     * A device whose camera another app holds: every open fails, as the camera service refuses.
     */
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected static Camera open(int cameraId) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    /**
     * Finds the child whose class is exactly View, the plain view that the screen flash colors;
     * subclasses such as ImageView are skipped.
     */
    private static View flashView(ViewGroup container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getClass() == View.class) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void withoutAnLedTheScreenFlashesThePattern() {
        // Saves a system brightness of 100, so the value restored when the strobe stops can be
        // checked as 100 / 255.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 100);
        prefs().edit().putString("flashlight_progress", "0.2").commit();

        FlashlightActivity activity = launch().get();
        ImageView strobe = activity.findViewById(R.id.strobe);
        View flash = flashView((ViewGroup) activity.findViewById(R.id.container));
        // Level 2 on the strobe icon marks strobing on the screen rather than on the LED.
        assertEquals(2, strobe.getDrawable().getLevel());

        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals(Color.WHITE, color(flash));
        // While the screen flashes, the window is forced to full brightness.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        idleFor(500);
        assertEquals(Color.BLACK, color(flash));
        idleFor(1500);
        // White again at 2000 ms shows the pattern starting over from its first step.
        assertEquals(Color.WHITE, color(flash));

        strobe.performClick();
        assertEquals(View.GONE, flash.getVisibility());
        // Stopping hides the flash view and sets the window back to the saved brightness scaled to
        // 0 to 1.
        assertEquals(100 / 255f, activity.getWindow().getAttributes().screenBrightness, 0f);
    }

    @Test
    public void theLedFollowsThePatternAndRepeats() {
        prefs().edit().putString("flashlight_progress", "0.2").commit();
        launch();

        // The same timing as the screen test, read from the flash mode the LED path sets on the
        // shared camera parameters.
        assertEquals("on", cameraParameters().getFlashMode());
        idleFor(500);
        assertEquals("off", cameraParameters().getFlashMode());
        idleFor(1500);
        assertEquals("on", cameraParameters().getFlashMode());
    }
}
