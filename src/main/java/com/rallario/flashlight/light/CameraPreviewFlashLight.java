/*
 * Keeps the LED lit in "torch" mode while a camera preview runs on a SurfaceView that the caller
 * supplies through setPreviewSurface. turnOn opens the camera if needed, registers the surface
 * callback on that view's holder, applies "torch" and starts the preview. It also starts an
 * autofocus loop: FocusRetryCallback requests focus again each time one completes, and
 * FocusRetryHandler adds one more autofocus request 100 ms later. turnOff, release, releaseCamera
 * and onClose all end in disposeCamera. onOpen and onClose return false regardless of the outcome.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public final class CameraPreviewFlashLight extends ControllableLight implements
        Camera.AutoFocusCallback, FlashDevice {

    Camera camera;
    /**
     * Package-visible so that FocusRetryCallback can hand this same callback back to autoFocus and
     * keep the loop running.
     */
    Camera.AutoFocusCallback focusCallback = new FocusRetryCallback(this);
    private Handler handler = new FocusRetryHandler(this);
    SurfaceHolder holder;
    private SurfaceView surfaceView;
    private SurfaceHolder.Callback surfaceCallback = new PreviewSurfaceCallback(
            this);

    /**
     * Unlike initCamera, a successful open here keeps the camera for turnOn. Returns false only
     * when Camera.open throws.
     */
    private boolean openCamera() {
        if (this.camera == null) {
            try {
                this.camera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        try {
            // setPreviewSurface must have been called first. An exception here is printed and does
            // not make the open fail.
            this.holder = this.surfaceView.getHolder();
            this.holder.addCallback(this.surfaceCallback);
            this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the mode off and cancels autofocus before release, because the camera cannot be used
     * after release. Exceptions from those are printed, and the camera is released either way.
     */
    private void disposeCamera() {
        if (this.camera != null) {
            try {
                Camera.Parameters parameters = this.camera.getParameters();
                parameters.setFlashMode("off");
                this.camera.setParameters(parameters);
                this.camera.cancelAutoFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.camera.release();
            this.camera = null;
        }
    }

    @Override
    public final void releaseCamera() {
        disposeCamera();
    }

    @Override
    public final void setPreviewSurface(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final boolean initCamera() {
        // Only a probe: it opens the camera, sets "off" and releases it. Returns true when the open
        // and the "off" mode both succeed.
        try {
            this.camera = Camera.open();
        } catch (RuntimeException e) {
            return false;
        }
		try {
			Camera.Parameters parameters = this.camera.getParameters();
			parameters.setFlashMode("off");
			this.camera.setParameters(parameters);
		} catch (RuntimeException e) {
			return false;
		} finally {
			this.camera.release();
			this.camera = null;
		}
		return true;
    }

    @Override
    public final boolean turnOn() {
        if (openCamera()) {
            Camera.Parameters parameters = this.camera.getParameters();
            try {
                parameters.setFlashMode("torch");
                this.camera.setParameters(parameters);
                this.camera.startPreview();
                // False is returned only when one of these calls throws. The chained autofocus
                // keeps running until disposeCamera cancels it.
                this.camera.autoFocus(this.focusCallback);
                this.handler.sendEmptyMessageDelayed(0, 100L);
                parameters.setFlashMode("off");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean turnOff() {
        disposeCamera();
        return true;
    }

    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
    }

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
    public final void release() {
        disposeCamera();
    }
}
