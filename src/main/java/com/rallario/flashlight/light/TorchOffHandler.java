/*
 * Handler that CameraFlashLight2.turnOn posts to with a 100 ms delay. It switches the owner's
 * flash mode back to "off". After turnOff or release has released the camera and cleared the
 * field, a pending message does nothing.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import java.util.List;

final class TorchOffHandler extends Handler {

    final CameraFlashLight2 owner;

    TorchOffHandler(CameraFlashLight2 owner)
    {
        this.owner = owner;
    }

    // Sets the flash mode to "off" when supported.
    @Override
    public final void handleMessage(Message msg)
    {
        if (this.owner.camera != null) {
            if (this.owner.camera != null)
            {
                try {
                    Camera.Parameters parameters = this.owner.camera.getParameters();
                    if (parameters != null) {
                        // A null list means the camera offers no flash modes, so nothing is
                        // changed.
                        List<String> list = parameters.getSupportedFlashModes();
                        if ((list != null) && (list.contains("off"))) {
                            parameters.setFlashMode("off");
                            this.owner.camera.setParameters(parameters);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
