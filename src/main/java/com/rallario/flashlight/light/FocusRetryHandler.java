/*
 * Each message starts one autofocus on CameraPreviewFlashLight's current camera, with no callback.
 * Exceptions are ignored, including the one from a cleared camera.
 */
package com.rallario.flashlight.light;

import android.os.Handler;
import android.os.Message;

final class FocusRetryHandler extends Handler
{
	final CameraPreviewFlashLight owner;

	FocusRetryHandler(CameraPreviewFlashLight owner)
	{
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try {
			this.owner.camera.autoFocus(null);
		} catch (Exception e) {
		}
	}
}
