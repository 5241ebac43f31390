/*
 * SurfaceHolder callback that CommonCameraLight registers on its 1x1 preview surface. When the
 * surface is created, it becomes the owner's camera preview display. When its size is set, the
 * camera gets its smallest preview size and the preview starts, unless the owner has no camera or
 * uses simpleTorch. When the surface is destroyed, the owner stops the preview. Exceptions at
 * every step are only printed.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

final class CameraPreviewCallback implements
        android.view.SurfaceHolder.Callback {

    final CommonCameraLight owner;

    CameraPreviewCallback(CommonCameraLight owner)
    {
        this.owner = owner;
    }

    // Picks the smallest supported preview size before starting the preview.
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w,
            int h) {
        try {
            if (owner.camera != null && !owner.simpleTorch)
            {
                // Starts at 1x1, which is kept if the list is empty. From 640x480, 320x240 and
                // 176x144 the loop keeps 176x144 (area 25344). With equal areas the first listed
                // size wins, because the test is strict.
                int width = 1;
                int height = 1;
                Camera.Parameters parameters = owner.camera.getParameters();
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                int area = Integer.MAX_VALUE;
                int i = 0;
                while (i < sizes.size())
                {
                    Camera.Size size = sizes.get(i);
                    if (size.width * size.height < area)
                    {
                        width = size.width;
                        height = size.height;
                        area = size.height * size.width;
                    }
                    i += 1;
                }
                parameters.setPreviewSize(width, height);
                owner.camera.setParameters(parameters);
                owner.camera.startPreview();
                owner.previewing = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        try {
            if (owner.camera != null)
            {
                owner.camera.setPreviewDisplay(owner.holder);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // stopPreview does nothing unless surfaceChanged has set previewing.
            owner.stopPreview(owner.camera);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
