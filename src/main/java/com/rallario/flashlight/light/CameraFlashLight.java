/*
 * Switches the camera flash to FLASH_MODE_ON and keeps it lit by running an AutoFocusThread that
 * restarts the preview and autofocus. initCamera clears the support flag and opens a camera,
 * trying each camera index when the default open gives null. turnOn sets the flash mode and starts
 * a new thread that shares camera, previewing and focusThread with this object. turnOff clears
 * previewing so that thread exits, then sets FLASH_MODE_OFF. onOpen and onClose route
 * ControllableLight's open and close to turnOn and turnOff.
 */
package com.rallario.flashlight.light;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

import com.rallario.flashlight.partner.LogUtil;

import java.util.List;

/**
 * Control camera FLASH LIGHT & CameraFlashLight
 * 
 */
public final class CameraFlashLight extends ControllableLight implements FlashDevice {

	/**
	 * AutoFocusThread calls startPreview and autoFocus on this from its own thread; null until
	 * openCamera succeeds and again after releaseCamera.
	 */
	Camera camera = null;
	private boolean onModeSupported = false;
	/**
	 * Volatile because AutoFocusThread reads it on its own thread; turnOn sets it, and turnOff or
	 * a failed thread pass clears it.
	 */
	volatile boolean previewing = true;
	/**
	 * Holds the newest AutoFocusThread; an older thread finds it no longer matches and leaves its
	 * loop.
	 */
	volatile Thread focusThread;

	@SuppressLint("NewApi")
	private boolean openCamera() {
		boolean result = false;
		// A camera that is already open is reused and reported usable without checking its flash
		// modes again.
		if (camera != null) {
			result = true;
		} else {
			try {
				camera = Camera.open();
				// Camera.open() gives null when there is no back-facing camera, so on API 9 and
				// later each camera index is tried instead.
				if (camera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					int numberOfCameras = Camera.getNumberOfCameras();
					try {
						// Returns at the first index that opens: true if FLASH_MODE_ON is listed
						// or the parameters are null, otherwise false. For example, if index 0
						// opens but lacks flash-on, the result is false and index 1 is not tried.
						for (int i = 0; i < numberOfCameras; i++) {
							camera = Camera.open(i);
							if (camera != null) {
								Camera.Parameters param = camera.getParameters();
								if (null != param) {
									List<String> flashFeatures = param
											.getSupportedFlashModes();
									if (flashFeatures != null
											&& flashFeatures
													.contains(Camera.Parameters.FLASH_MODE_ON)) {
										onModeSupported = true;
										result = true;
									}
									return result;
								}
								return true;
							}
						}
						// Reached when the camera count is zero or every index opened to null.
						return result;
					} catch (RuntimeException e) {
						// fall back to the checks below
					}
				}
				// Runs for a camera from Camera.open(), or for one opened in the loop before it
				// threw.
				if (camera == null) {
					return result;
				}
				Camera.Parameters param = camera.getParameters();
				if (null != param) {
					List<String> flashFeatures = param
							.getSupportedFlashModes();
					if (flashFeatures != null
							&& flashFeatures
									.contains(Camera.Parameters.FLASH_MODE_ON)) {
						onModeSupported = true;
						result = true;
					}
					return result;
				}
				// Null parameters are treated as a usable camera.
				result = true;

			} catch (RuntimeException e) {
				e.printStackTrace();
				// A failure from getParameters leaves camera set even though false is returned.
				result = false;
			}
		}
		return result;
	}

	@Override
	public final void releaseCamera() {
		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when release throws, so the next openCamera opens a fresh camera.
			camera = null;
		}
	}

	@Override
	public final boolean initCamera() {
		// Cleared here, but if a camera is already open openCamera returns early and the flag
		// stays false.
		onModeSupported = false;
		return openCamera();
	}

	@Override
	public final boolean turnOn() {
		// Set before the thread starts because AutoFocusThread loops while this flag is true.
		// Every call starts a new thread, and an older one stops at its next pass. If camera is
		// null, the thread's first call throws and the thread stops.
		previewing = true;
		if (camera != null) {
			try {
				Camera.Parameters param = camera.getParameters();
				if (param != null) {

					List<String> flashFeatures = param.getSupportedFlashModes();
					// If flash-on isn't listed the parameters are left as they are, yet the thread
					// still starts and true is returned.
					if (flashFeatures != null
							&& flashFeatures.contains(Camera.Parameters.FLASH_MODE_ON)) {
						param.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						camera.setParameters(param);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		focusThread = new AutoFocusThread(this);
		focusThread.start();
		return true;
	}

	@Override
	public final boolean turnOff() {
		// Cleared first so the thread stops at its next loop check, after at most one 50 ms sleep.
		previewing = false;
		if (camera != null) {
			try {
				Camera.Parameters param = camera.getParameters();
				if (param != null) {

					List<String> flashFeatures = param.getSupportedFlashModes();
					if (flashFeatures != null
							&& flashFeatures.contains(Camera.Parameters.FLASH_MODE_OFF)) {
						param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						camera.setParameters(param);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * This light needs no preview surface, so the view is ignored.
	 */
	@Override
	public final void setPreviewSurface(SurfaceView surfaceview) {
	}

	@Override
	protected final boolean onClose() {
		LogUtil.logDebug("FlashlightOn", "onClose");

		turnOff();
		return false;
	}

	@Override
	protected final boolean onOpen() {
		LogUtil.logDebug("FlashlightOn", "onOpen");

		turnOn();
		return false;
	}

	@Override
	public final void release() {
		LogUtil.logDebug("FlashlightOn", "release");

		releaseCamera();
	}

}
