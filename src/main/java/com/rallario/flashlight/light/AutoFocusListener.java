package com.rallario.flashlight.light;

import android.hardware.Camera;

final class AutoFocusListener implements
        android.hardware.Camera.AutoFocusCallback {

    final CommonCameraLight owner;

    AutoFocusListener(CommonCameraLight owner)
    {
        this.owner = owner;
    }

    // Keeps re-triggering autofocus so the flash stays lit on devices that need it.
    @Override
    public final void onAutoFocus(boolean flag, Camera camera) {
        try {
            // Only autoFocusFlash devices start another cycle, so the loop runs until onClose
            // cancels autofocus.
            if (owner.autoFocusFlash) {
                camera.autoFocus(owner.autoFocusCallback);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
