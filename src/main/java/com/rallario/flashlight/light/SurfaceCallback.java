/*
 * Surface callback that CameraTorchLight registers: when the surface is created it attaches the
 * owner's camera as the preview display, and when the surface changes it starts the preview.
 */
package com.rallario.flashlight.light;

import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

final class SurfaceCallback implements SurfaceHolder.Callback {
	final CameraTorchLight owner;

	SurfaceCallback(CameraTorchLight owner) {
		this.owner = owner;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
		// After disposeCamera nulls the camera, surface events do nothing.
		if (owner.camera != null) {
			try {
				owner.camera.startPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		/**
		 * here is the thing. this object call back will be trigger only if
		 * someone call holder.addCallback
		 */
		try {
			if (owner.camera != null) {
				// Throws IOException when the surface can't be used; it is logged and ignored.
				owner.camera.setPreviewDisplay(holder);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("Flahslightmanager", "surfaceDestroyed");
	}
}
