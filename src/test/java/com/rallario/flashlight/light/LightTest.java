/*
 * Unit tests for the light drivers, run under Robolectric with a temporary folder and test
 * shadows. They cover the sysfs LED checked by reading its file back, CommonCameraLight's choice
 * by manufacturer and model, the autofocus thread kept by CameraFlashLight, and a preview light
 * whose camera refuses every parameter change. The camera tests read the flash mode the code last
 * set through TestSupport.cameraParameters.
 */
package com.rallario.flashlight.light;

import static com.rallario.flashlight.TestSupport.cameraParameters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LightTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void sysfsLedWritesItsValueAndConfirmsItByReadingItBack() throws Exception {
        File brightness = folder.newFile("brightness");
        // Arguments are the brightness file, the value written for on and the value written for
        // off.
        SysfsLedControl led = new SysfsLedControl(brightness.getPath(), "128", "0");

        assertTrue(led.canControl());
        // The file starts empty, so the "0" here shows that canControl wrote the off value as its
        // probe.
        assertEquals("0", read(brightness));
        led.open();
        assertTrue(led.isOpen());
        assertEquals("128", read(brightness));
        led.close();
        assertFalse(led.isOpen());
        assertEquals("0", read(brightness));

        // A path that does not exist cannot be controlled.
        assertFalse(new SysfsLedControl(folder.getRoot().getPath() + "/missing", "128", "0").canControl());
        // A directory exists and is writable, but no value can be written to it or read back.
        assertFalse(new SysfsLedControl(folder.getRoot().getPath(), "128", "0").canControl());
    }

    private static CommonCameraLight cameraLightOn(String manufacturer, String model) {
        // The light reads the build's manufacturer and model, so they are set before it is
        // constructed.
        ShadowBuild.setManufacturer(manufacturer);
        ShadowBuild.setModel(model);
        Context context = RuntimeEnvironment.getApplication();
        return new CommonCameraLight(context, new RelativeLayout(context));
    }

    @Test
    public void commonCameraLightNeedsTorchModeExceptOnListedModels() {
        // Robolectric's camera lists auto, on and off: no torch. The camera opened to look is let go.
        CommonCameraLight noTorch = cameraLightOn("robolectric", "robolectric");
        assertFalse(noTorch.isAvailable());
        assertNull(noTorch.camera);
        // These two models are refused even though the camera opens.
        assertFalse(cameraLightOn("Samsung", "SPH-M900").isAvailable());
        assertFalse(cameraLightOn("motorola", "XT720").isAvailable());
        // This model is accepted although the camera lists no torch mode.
        assertTrue(cameraLightOn("KYOCERA", "M9300").isAvailable());

        CommonCameraLight simpleTorch = cameraLightOn("LGE", "LG-P970");
        // This model is accepted, and opening it sets the torch flash mode.
        assertTrue(simpleTorch.isAvailable());
        simpleTorch.open();
        assertEquals("torch", cameraParameters().getFlashMode());
    }

    /**
     * Counts the live AutoFocusThreads that belong to this light, leaving out those of lights from
     * other tests.
     */
    private static int focusThreads(CameraFlashLight light) {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof AutoFocusThread && ((AutoFocusThread) thread).owner == light) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theFlashTurnedBackOnAtOnceKeepsOneFocusThread() throws Exception {
        CameraFlashLight light = new CameraFlashLight();
        assertTrue(light.initCamera());

        // Turning the flash off and straight back on must not leave two threads running at once.
        light.turnOn();
        light.turnOff();
        light.turnOn();
        // Each thread sleeps 50 ms between passes.
        Thread.sleep(300);
        assertEquals(1, focusThreads(light));

        light.turnOff();
        Thread.sleep(300);
        // Within 300 ms of turning off, the light's focus thread has ended.
        assertEquals(0, focusThreads(light));
    }

    /**
     * A camera without a flash: it refuses every parameter change.
     */
    @Implements(Camera.class)
    public static class ShadowCameraWithoutFlash extends ShadowCamera {
        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            // Every setParameters call throws, so any flash mode the light tries is refused.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    @Config(shadows = ShadowCameraWithoutFlash.class)
    public void aPreviewLightWhoseFlashModeIsRefusedReleasesTheCamera() {
        CameraPreviewFlashLight light = new CameraPreviewFlashLight();
        light.setPreviewSurface(new SurfaceView(RuntimeEnvironment.getApplication()));
        // A failed init leaves no camera held.
        assertFalse(light.initCamera());
        assertNull(light.camera);

        // turnOn still opens a camera after the failed init, and turnOff must release it and clear
        // the field.
        light.turnOn();
        Camera camera = light.camera;
        light.turnOff();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(light.camera);
    }
}
