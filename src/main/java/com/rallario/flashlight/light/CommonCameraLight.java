/*
 * Switches the LED through the legacy Camera API, choosing one of several on-sequences by matching
 * Build.MANUFACTURER and Build.MODEL against fixed lists. isAvailable probes the device and, on
 * success, leaves the camera open. onOpen then runs startTorch, which derives the same flags
 * again, applies the chosen sequence and checks the flash mode that results. onClose turns the
 * flash off and then keeps or releases the camera, depending on the flags and the model. The
 * flags, camera, holder and previewing are shared with CameraPreviewCallback and
 * AutoFocusListener, which read them from camera and surface callbacks.
 */
package com.rallario.flashlight.light;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

final class CommonCameraLight extends ControllableLight {
    /**
     * Set once startTorch succeeds, so later onOpen calls return true at once. onClose and every
     * startTorch failure clear it, and the next onOpen then runs the full sequence again.
     */
    private boolean opened;
    /**
     * True only between CameraPreviewCallback starting the preview and stopPreview stopping it.
     */
    public boolean previewing;
    /**
     * flashAvailable records that a usable flash mode was found. The other flags are set from the
     * manufacturer and model lists and pick the on-sequence. resetState clears all seven.
     */
    public boolean torchWithFocus;
    public boolean flashAvailable;
    /**
     * Also read by AutoFocusListener: while this is true, each finished autofocus starts another
     * one. onClose then only cancels autofocus and does not release the camera.
     */
    public boolean autoFocusFlash;
    public boolean flashOnMode;
    public boolean resetPreview;
    /**
     * Makes CameraPreviewCallback skip setting the preview size and starting the preview.
     */
    public boolean simpleTorch;
    public boolean htcTorch;
    /**
     * Both are created once in the constructor, so every holder registration and autoFocus call
     * uses these same objects.
     */
    SurfaceHolder.Callback surfaceCallback;
    Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Opened by isAvailable or startTorch and reused while it is non-null. Set to null whenever it
     * is released, and the null checks elsewhere rely on that.
     */
    Camera camera;

    protected final Handler handler;
    private SurfaceView surfaceView;
    SurfaceHolder holder;
    private Context context;

    /**
     * Receives the 1x1 preview view. Because the methods here add and remove views in it, they
     * must be called on the thread that owns the layout.
     */
    public RelativeLayout layout;

    CommonCameraLight(Context context, RelativeLayout layout)
    {
        this.opened = false;
        this.previewing = false;
        this.torchWithFocus = false;
        this.flashAvailable = false;
        this.autoFocusFlash = false;
        this.flashOnMode = false;
        this.resetPreview = false;
        this.simpleTorch = false;
        this.htcTorch = false;

        this.surfaceCallback = new CameraPreviewCallback(this);
        this.autoFocusCallback = new AutoFocusListener(this);
        this.camera = null;

        this.handler = new Handler();
        this.surfaceView = null;
        this.holder = null;

        this.context = context;
        this.layout = layout;
        resetState();
    }

    /**
     * Stops a running preview and detaches its display. If a call throws, previewing stays true
     * and the exception is only printed.
     */
    final void stopPreview(Camera camera) {
        try {
            if ((camera != null) && (this.previewing)) {
                camera.stopPreview();
                this.camera.setPreviewDisplay(null);
                this.previewing = false;
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Run before each probe, so flags from an earlier check or attempt do not carry over.
     */
    private void resetState() {
        this.flashAvailable = false;
        this.flashOnMode = false;
        this.resetPreview = false;
        this.autoFocusFlash = false;
        this.htcTorch = false;
        this.simpleTorch = false;
        this.torchWithFocus = false;
    }

    /**
     * A null current flash mode means the camera has no flash setting, so the mode is left alone.
     */
    private void setFlashOn() {
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            if ((parameters != null) && (parameters.getFlashMode() != null)) {
                parameters.setFlashMode("on");
                this.camera.setParameters(parameters);
            }
        }
    }

    // Adds a 1x1 preview surface to the layout; some devices only light the LED while previewing.
    private void setupPreviewSurface() {
        try {
            if (this.surfaceView != null) {
                // Repeated calls replace the preview view instead of adding more.
                this.layout.removeView(this.surfaceView);
            }
            this.surfaceView = new SurfaceView(this.context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
            this.layout.addView(this.surfaceView, layoutParams);
            this.holder = this.surfaceView.getHolder();
            // CameraPreviewCallback then attaches this holder to the camera on surfaceCreated and
            // starts the preview on surfaceChanged.
            this.holder.addCallback(this.surfaceCallback);
            // Older Android versions need push buffers on a camera preview surface.
            this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns true at once while opened is set. Otherwise it derives the flags again, opens the
     * camera if none is held, runs the matching on-sequence and reports whether it worked. Any
     * thrown exception returns false, including one from Camera.open or an interrupted sleep.
     */
    private boolean startTorch() {
        boolean result = true;
        try {
            if (!this.opened) {
                resetState();
                // Device-specific workarounds chosen by manufacturer and model
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                if (manufacturer.equalsIgnoreCase("Samsung")) {
                    if (model.equalsIgnoreCase("SGH-T589")) {
                        this.torchWithFocus = true;
                    }
                    if ((model.equalsIgnoreCase("GT-S5830")) || (model.equalsIgnoreCase("GT-P1000")) || (model.equalsIgnoreCase("SGH-I987")) || (model.equalsIgnoreCase("SCH-I800")) || (model.equalsIgnoreCase("SHW-M180L")) || (model.equalsIgnoreCase("SHW-M180K")) || (model.equalsIgnoreCase("SHW-M180S")) || (model.equalsIgnoreCase("SMT-i9100")) || (model.equalsIgnoreCase("GT-P1000R")) || (model.equalsIgnoreCase("GT-P1000T")) || (model.equalsIgnoreCase("GT-P1000M")) || (model.equalsIgnoreCase("GT-P1000N")) || (model.equalsIgnoreCase("GT-P1000L")) || (model.equalsIgnoreCase("SC-01C")) || (model.equalsIgnoreCase("SGH-T849")) || (model.equalsIgnoreCase("SPH-P100"))) {
                        this.resetPreview = true;
                    }
                } else {
                    if (manufacturer.equalsIgnoreCase("LGE")) {
                        if ((model.equalsIgnoreCase("Ally")) || (model.equalsIgnoreCase("US740")) || (model.equalsIgnoreCase("AS740")) || (model.equalsIgnoreCase("VS740")) || (model.equalsIgnoreCase("VS910 4G"))) {
                            this.flashOnMode = true;
                        }
                        if ((model.equalsIgnoreCase("LG-P970")) || (model.equalsIgnoreCase("LG-P970h")) || (model.equalsIgnoreCase("LG-P970g"))) {
                            this.simpleTorch = true;
                        }
                    } else if (manufacturer.equalsIgnoreCase("CASIO")) {
                        this.flashOnMode = true;
                    }
                    if ((manufacturer.equalsIgnoreCase("KYOCERA")) && (model.equalsIgnoreCase("M9300"))) {
                        this.autoFocusFlash = true;
                    }
                    if ((manufacturer.equalsIgnoreCase("HTC")) && ((model.equalsIgnoreCase("T-Mobile G2")) || (model.equalsIgnoreCase("Desire HD"))))
                        this.htcTorch = true;
                }
                // A camera left open by isAvailable or by an earlier onClose is reused, not opened
                // a second time.
                if (this.camera == null) {
                    this.camera = Camera.open();
				}
                if (this.camera != null) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if ((parameters != null) && (parameters.getFlashMode() != null)) {
                        // The branch order sets the priority: flashOnMode first, then
                        // resetPreview, then autoFocusFlash, htcTorch, simpleTorch and
                        // torchWithFocus, and plain torch mode last. A null current flash mode
                        // skips all of them and goes straight to the mode check.
                        if (!this.flashOnMode) {
                            if (!this.resetPreview) {
                                // The four flag branches below return true right after their
                                // calls, skipping the mode check further down.
                                if (this.autoFocusFlash) {
                                    setFlashOn();
                                    // AutoFocusListener keeps restarting autofocus from this call
                                    // while autoFocusFlash stays set.
                                    this.camera.autoFocus(this.autoFocusCallback);
                                    opened = true;
                                    result = true;
                                    return result;
                                } else if (this.htcTorch) {
                                    if (this.camera != null) {
                                        Camera.Parameters currentParameters = this.camera.getParameters();
                                        if ((currentParameters != null) && (currentParameters.getFlashMode() != null)) {
                                            currentParameters.setFlashMode("torch");
                                            this.camera.setParameters(currentParameters);
                                        }
                                    }
                                    this.camera.startPreview();
                                    opened = true;
                                    result = true;
                                    return result;
                                } else if (this.simpleTorch) {
                                    parameters.setFlashMode("torch");
                                    this.camera.setParameters(parameters);
                                    opened = true;
                                    result = true;
                                    return result;
                                } else if (this.torchWithFocus) {
                                    parameters.setFlashMode("torch");
                                    this.camera.setParameters(parameters);
                                    this.camera.startPreview();
                                    this.camera.autoFocus(this.autoFocusCallback);
                                    opened = true;
                                    result = true;
                                    return result;
                                }
                                // Default sequence: torch mode is applied here and confirmed by
                                // the mode check after the branches.
                                parameters.setFlashMode("torch");
                                this.camera.setParameters(parameters);
                            } else {
                            	// A blocking sleep on the calling thread separates each step: 4 ×
                            	// 25 ms plus 100 ms, about 200 ms in all. The mode is set back to
                            	// "off" at the end, and the check below reads whatever mode the
                            	// camera then reports.
                            	this.camera.stopPreview();
                                Thread.sleep(25L);
                                setFlashOn();
                                Thread.sleep(25L);
                                setupPreviewSurface();
                                Thread.sleep(25L);
                                this.camera.startPreview();
                                Thread.sleep(25L);
                                this.camera.autoFocus(this.autoFocusCallback);
                                Thread.sleep(100L);
                                if (this.camera != null) {
                                    Camera.Parameters currentParameters = this.camera.getParameters();
                                    if ((currentParameters != null) && (currentParameters.getFlashMode() != null)) {
                                        currentParameters.setFlashMode("off");
                                        this.camera.setParameters(currentParameters);
                                    }
                                }
                            }
                        } else {
                            // Sets "on" through setFlashOn and again through the parameters read
                            // earlier, with autofocus started in between. The mode check below
                            // accepts "on".
                            setFlashOn();
                            this.camera.autoFocus(this.autoFocusCallback);
                            parameters.setFlashMode("on");
                            this.camera.setParameters(parameters);
                        }
                    }
                }
                if (this.camera == null) {
                    opened = false;
                    result = false;
                    return result;
                } else {
                    String flashMode = this.camera.getParameters().getFlashMode();
                    // Accepts only "torch" or "on". Example: the default branch on a device that
                    // keeps "torch" passes. One that reports "off" returns false, with opened
                    // cleared and the camera still open.
                    if ((flashMode == null) || (this.htcTorch) || ((!flashMode.contentEquals("torch")) && (!flashMode.contentEquals("on")))) {
                        opened = false;
                        result = false;
                        return result;
                    } else {
                        this.flashAvailable = true;
                        opened = true;
                        // Apart from the resetPreview branch, the preview surface is added only
                        // after the mode check passes.
                        setupPreviewSurface();
                    }
                }
                if ((!this.flashAvailable) && (!this.flashOnMode)) {
                    opened = false;
                    result = false;
                    return result;
                } else {
                    opened = true;
                    return result;
                }
            } else {
                // Already on, so nothing is applied again.
                return true;
            }
        } catch (Exception exception) {
            // Any failure is reported as false with opened cleared. The camera is left as it is.
            exception.printStackTrace();
            opened = false;
            result = false;
        }
        return result;
    }

    /**
     * Reports whether this class can drive the LED. On true the opened camera is kept for
     * startTorch to reuse, and on false it is released. Blacklisted models return false before
     * the camera is opened.
     */
    public final boolean isAvailable() {
        boolean result = false;
        try {
            resetState();
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // Besides the lists shared with startTorch, this method rejects listed models of two
            // manufacturers outright.
            if (manufacturer.equalsIgnoreCase("Samsung")) {
                if ((model.equalsIgnoreCase("SPH-M900")) || (model.equalsIgnoreCase("SGH-T939")) || (model.equalsIgnoreCase("SCH-R880")) || (model.equalsIgnoreCase("SPH-M920"))) {
                    return false;
                }
                if (model.equalsIgnoreCase("SGH-T589")) {
                    this.torchWithFocus = true;
                }
                if ((model.equalsIgnoreCase("GT-S5830")) || (model.equalsIgnoreCase("GT-P1000")) || (model.equalsIgnoreCase("SGH-I987")) || (model.equalsIgnoreCase("SCH-I800")) || (model.equalsIgnoreCase("SHW-M180L")) || (model.equalsIgnoreCase("SHW-M180K")) || (model.equalsIgnoreCase("SHW-M180S")) || (model.equalsIgnoreCase("SMT-i9100")) || (model.equalsIgnoreCase("GT-P1000R")) || (model.equalsIgnoreCase("GT-P1000T")) || (model.equalsIgnoreCase("GT-P1000M")) || (model.equalsIgnoreCase("GT-P1000N")) || (model.equalsIgnoreCase("GT-P1000L")) || (model.equalsIgnoreCase("SC-01C")) || (model.equalsIgnoreCase("SGH-T849")) || (model.equalsIgnoreCase("SPH-P100"))) {
                    this.resetPreview = true;
                }
            } else if (manufacturer.equalsIgnoreCase("motorola")) {
                if ((model.equalsIgnoreCase("Milestone XT720")) || (model.equalsIgnoreCase("XT720")) || (model.equalsIgnoreCase("Motorola XT720 ")) || (model.equalsIgnoreCase("XT701"))) {
                    return false;
                }
            } else if (manufacturer.equalsIgnoreCase("LGE")) {
                if ((model.equalsIgnoreCase("Ally")) || (model.equalsIgnoreCase("US740")) || (model.equalsIgnoreCase("AS740")) || (model.equalsIgnoreCase("VS740")) || (model.equalsIgnoreCase("VS910 4G"))) {
                    this.flashOnMode = true;
                }
                if ((model.equalsIgnoreCase("LG-P970")) || (model.equalsIgnoreCase("LG-P970h")) || (model.equalsIgnoreCase("LG-P970g"))) {
                    this.simpleTorch = true;
                }
            } else if (manufacturer.equalsIgnoreCase("CASIO")) {
                this.flashOnMode = true;
            }
            if ((manufacturer.equalsIgnoreCase("KYOCERA")) && (model.equalsIgnoreCase("M9300"))) {
                this.autoFocusFlash = true;
            }
            if ((manufacturer.equalsIgnoreCase("HTC")) && ((model.equalsIgnoreCase("T-Mobile G2")) || (model.equalsIgnoreCase("Desire HD")))) {
                this.htcTorch = true;
            }
            // A camera still open from an earlier successful call is reused.
            if (this.camera == null) {
                this.camera = Camera.open();
            }
            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                // A null list of supported modes means the camera has no flash control, so it is
                // released and false is returned.
                if (flashModes == null) {
                    release();
                    return false;
                } else if ((parameters != null) && (parameters.getFlashMode() != null) && (!this.flashOnMode) && (!this.resetPreview)) {
                    if (this.autoFocusFlash) {
                        return true;
                    } else if (this.htcTorch) {
                        return true;
                    } else if (this.simpleTorch) {
                        return true;
                    } else if (this.torchWithFocus) {
                        return true;
                    } else if (!flashModes.contains("torch")) {
                        release();
                        return false;
                    }
                }
            }
            if (this.camera != null) {
                // Reached by flashOnMode and resetPreview devices and by devices that list torch.
                // A null current mode releases the camera and leaves the result false.
                if (this.camera.getParameters().getFlashMode() == null) {
                    if (this.camera != null) {
                        this.camera.release();
                        this.camera = null;
                    }
                } else {
                    // A flashAvailable set here lasts only until startTorch calls resetState.
                    this.flashAvailable = true;
                    Log.d("LightCamera", "Successfully using camera LED torch mode");
                    if ((this.flashAvailable) || (this.flashOnMode)) {
                        result = true;
                    } else {
                        if (this.camera != null) {
                            this.camera.release();
                            this.camera = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the camera is released, so a failed probe keeps no camera open.
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
            result = false;
        }
        return result;
    }

    @Override
    protected final boolean onClose() {
        try {
            // With autoFocusFlash, autofocus is cancelled but the flash mode is not changed. The
            // camera stays open for the next startTorch to reuse.
            if (!this.autoFocusFlash) {
                stopPreview(this.camera);
                if (((this.flashAvailable) || (this.flashOnMode) || (this.resetPreview)) && (this.camera != null)) {
                    Camera.Parameters parameters = this.camera.getParameters();
                    if ((parameters != null) && (parameters.getFlashMode() != null)) {
                        parameters.setFlashMode("off");
                        this.camera.setParameters(parameters);
                        // Except with resetPreview or on one listed model, the camera stays open
                        // after switching to "off". The next startTorch then reuses it instead of
                        // opening it again.
                        if ((!this.resetPreview) && (!Build.MODEL.equalsIgnoreCase("SPH-D700"))) {
                            this.opened = false;
                            return false;
                        }
                    }
                }
                // Reached when no flag that needs "off" was set, when the current mode is null, or
                // in the two cases excepted above. The camera is then released.
                if (this.camera == null) {
                    this.opened = false;
                    return false;
                } else {
                    this.camera.release();
                    this.camera = null;
                    this.opened = false;
                }
            } else {
                this.camera.cancelAutoFocus();
                this.opened = false;
            }
        } catch (Exception e) {
            this.opened = false;
            e.printStackTrace();
            if (this.camera != null) {
                this.camera.release();
                this.camera = null;
            }
        }
        return false;
    }

    @Override
    protected final boolean onOpen() {
        startTorch();
        return false;
    }

    @Override
    public final void release()
    {
        // Exceptions from release are dropped. The field is cleared either way, so later calls
        // open a new camera.
        if (this.camera != null)
        {
            try
            {
                this.camera.release();
            }
            catch (Exception e) {
            }
            this.camera = null;
        }
    }
}
