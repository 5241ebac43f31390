/*
 * Drives the legacy camera flash in "on" mode instead of torch mode, and needs no preview surface.
 * turnOn opens the camera, applies "on" when the device lists it, and starts the preview with a
 * single autofocus. It then posts message 0, which TorchOffHandler handles 100 ms later by setting
 * the mode back to "off". TorchOffHandler reads the package-visible camera field. turnOff, release
 * and releaseCamera release the camera and set that field to null, so a message still pending
 * after them does nothing.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceView;

import java.util.List;

public final class CameraFlashLight2 extends ControllableLight implements FlashDevice {

    Camera camera = null;
    private Handler handler = new TorchOffHandler(this);

    /**
     * Reuses a camera that is already open; returns false only when Camera.open throws, and the
     * field then stays null.
     */
    private boolean openCamera() {
        if (this.camera == null) {
            try {
                this.camera = Camera.open();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void disposeCamera() {
        if (this.camera != null) {
            try {
                this.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.camera = null;
        }
    }

    @Override
    public final void releaseCamera() {
        disposeCamera();
    }

    /**
     * This class shows no preview, so the view is ignored.
     */
    @Override
    public final void setPreviewSurface(SurfaceView surfaceView)
    {
    }

    @Override
    public final boolean initCamera() {
        return openCamera();
    }

    // Fires the flash via autofocus; the handler switches flash mode off shortly after.
    @Override
    public final boolean turnOn()
    {
        if (openCamera())
        {
            if (this.camera != null)  {
                try {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if (parameters != null) {
                        List<String> list = parameters.getSupportedFlashModes();
                        // Without "on" in the supported list the mode is left as it was, but the
                        // preview and autofocus below still run.
                        if ((list != null) && (list.contains("on"))) {
                            parameters.setFlashMode("on");
                            this.camera.setParameters(parameters);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                this.camera.startPreview();
                this.camera.autoFocus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.handler.sendEmptyMessageDelayed(0, 100L);
            return true;
        }
        return false;
    }

    @Override
    public final boolean turnOff()
    {
        disposeCamera();
        return true;
    }

    /**
     * Both lifecycle hooks return false whether or not the camera calls succeeded.
     */
    @Override
    protected final boolean onClose() {
        turnOff();
        return false;
    }

    @Override
    protected final boolean onOpen() {
        turnOn();
        return false;
    }

    @Override
    public final void release()
    {
        disposeCamera();
    }
}
