/*
 * Camera-backed flash: set a preview surface, open or free the camera, switch the flash.
 */
package com.rallario.flashlight.light;

import android.view.SurfaceView;

public interface FlashDevice {

	void setPreviewSurface(SurfaceView surfaceview);

	boolean initCamera();

	void releaseCamera();

	boolean turnOn();

	boolean turnOff();
}
