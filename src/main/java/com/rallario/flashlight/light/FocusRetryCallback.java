/*
 * Autofocus callback for CameraPreviewFlashLight that starts the next autofocus on the owner's
 * camera field, not on the camera argument. Once that field is cleared, the exception is swallowed
 * and the loop stops.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;

final class FocusRetryCallback implements
        android.hardware.Camera.AutoFocusCallback {

    final CameraPreviewFlashLight owner;

    FocusRetryCallback(CameraPreviewFlashLight owner)
    {
        this.owner = owner;
    }

    // Restarts autofocus each time it completes.
    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
        try {
            this.owner.camera.autoFocus(this.owner.focusCallback);
        } catch (Exception e) {
        }
    }
}
