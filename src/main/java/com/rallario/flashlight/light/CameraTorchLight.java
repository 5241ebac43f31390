/*
 * Switches the camera flash to FLASH_MODE_TORCH. initCamera opens the default camera and, when
 * torch is listed or the parameters are null, registers SurfaceCallback on the view given earlier
 * through setPreviewSurface. That callback attaches the camera to the surface and starts the
 * preview. setPreviewSurface therefore has to come before initCamera for the callback to be
 * registered. turnOn and turnOff only change the flash mode. onClose and release run
 * disposeCamera, which unregisters the callback and frees the camera.
 */
package com.rallario.flashlight.light;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.rallario.flashlight.partner.LogUtil;

import java.util.List;

/**
 * Control camera TORCH LIGHT
 * 
 */
public final class CameraTorchLight extends ControllableLight implements
		SurfaceHolder.Callback, FlashDevice {

	/**
	 * Package-private because SurfaceCallback reads it to set the preview display and start the
	 * preview.
	 */
	Camera camera = null;
	private SurfaceView surfaceView;
	private boolean torchSupported = false;
	/**
	 * Kept as one instance so disposeCamera can remove the same object it added.
	 */
	private final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	private void initSurfaceView() {

		// Without a view nothing is registered, and openCamera still reports success.
		if (surfaceView != null) {
			SurfaceHolder holder = surfaceView.getHolder();
			holder.addCallback(surfaceCallback);
			// Push-buffer surfaces are required for camera preview on older Android; later
			// versions set this themselves.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Log.d("Flahslightmanager", "initsurfaceview end");
		}

	}

	private boolean openCamera() {
		boolean result = false;
		if (camera == null) {
			try {
				// If open returns null, getParameters below throws, which is caught and gives
				// false.
				camera = Camera.open();

			} catch (RuntimeException e) {
				e.printStackTrace();
				result = false;
				return result;
			}
			try {

				Camera.Parameters param = camera.getParameters();
				if (param != null) {
					List<String> flashFeatures = param.getSupportedFlashModes();
					// When torch isn't listed, result stays false and no surface is set up, but
					// the camera remains open.
					if (flashFeatures != null
							&& flashFeatures
									.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						torchSupported = true;
						try {
							initSurfaceView();
							result = true;
						} catch (Exception e) {
							e.printStackTrace();
							result = false;
						}
					}

				} else {
					// without parameters the surface view is still set up
					try {
						initSurfaceView();
						result = true;
					} catch (Exception e) {
						e.printStackTrace();
						result = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	private void disposeCamera() {
		if (camera != null) {
			if (surfaceView != null) {
				try {
					// Unregistered before release so the holder stops sending surface events for
					// this light.
					surfaceView.getHolder().removeCallback(surfaceCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Nulled so a later initCamera opens the camera again.
			camera = null;
		}
	}

	@Override
	public final boolean initCamera() {
		return openCamera();
	}

	@Override
	public final void releaseCamera() {
		disposeCamera();
	}

	@Override
	public final boolean turnOn() {
		// With no camera there is nothing to switch, and success is reported.
		if (camera == null) {
			return true;
		}
		try {
			Camera.Parameters param = camera.getParameters();
			if (param != null) {
				List<String> flashFeatures = param.getSupportedFlashModes();
				if (flashFeatures != null
						&& flashFeatures.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(param);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// turnOn reports an exception as false, while turnOff below logs it and still returns
			// true.
			return false;
		}
		return true;
	}

	@Override
	public final boolean turnOff() {
		if (camera == null) {
			return true;
		}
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
		return true;
	}

	@Override
	public final void setPreviewSurface(SurfaceView view) {
		// Only stores the view; registration happens later in initSurfaceView.
		this.surfaceView = view;
	}

	/**
	 * These own callback methods do nothing; initSurfaceView registers surfaceCallback instead of
	 * this object.
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected final boolean onClose() {
		LogUtil.logDebug("FlashlightTorch", "onClose");

		// Closing frees the whole camera, so turning on again needs initCamera first.
		disposeCamera();
		return false;
	}

	@Override
	protected final boolean onOpen() {
		LogUtil.logDebug("FlashlightTorch", "onOpen");
		turnOn();
		return false;
	}

	@Override
	public final void release() {
		LogUtil.logDebug("FlashlightTorch", "release");
		disposeCamera();
	}
}
