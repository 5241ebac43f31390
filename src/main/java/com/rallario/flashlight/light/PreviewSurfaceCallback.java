/*
 * Keeps the camera preview of a CameraPreviewFlashLight tied to its surface. When the surface is
 * created, the camera gets the driver's holder as its preview display, and when the surface
 * changes, the preview is started. Both steps do nothing while the driver has no camera, and
 * failures are printed rather than thrown.
 */
package com.rallario.flashlight.light;

import android.view.SurfaceHolder;

import java.io.IOException;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {

	PreviewSurfaceCallback(CameraPreviewFlashLight driver) {
		this.driver = driver;
	}

	final CameraPreviewFlashLight driver;

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (this.driver.camera != null)
			try {
				this.driver.camera.startPreview();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (this.driver.camera != null)
			try {
				this.driver.camera.setPreviewDisplay(this.driver.holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}
}
