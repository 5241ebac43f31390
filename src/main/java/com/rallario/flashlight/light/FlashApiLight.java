/*
 * Adapts one FlashDevice to ControllableLight: isAvailable chooses the device, and onOpen, onClose
 * and release forward to it. Calls must come in order: setPreviewSurface, then isAvailable, then
 * the others.
 */
package com.rallario.flashlight.light;

import android.view.SurfaceView;

/**
 * Drives the LED through the first FlashDevice whose initCamera succeeds, tried torch first. The
 * preview surface is handed to each before its initCamera, as FlashDevice asks.
 */
public final class FlashApiLight extends ControllableLight {

	private SurfaceView surfaceView;
	/**
	 * Null until isAvailable returns true; onOpen, onClose and release all dereference it, so they
	 * need a successful isAvailable first.
	 */
	private FlashDevice device;

	public final void setPreviewSurface(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	/**
	 * Keeps the first device that initializes. Each one that fails is released, since
	 * CameraTorchLight keeps its camera open when torch mode is missing.
	 */
	public final boolean isAvailable() {
		FlashDevice[] devices = { new CameraTorchLight(), new CameraFlashLight(),
				new CameraFlashLight2(), new CameraPreviewFlashLight(), new ServiceManagerLight() };
		for (FlashDevice candidate : devices) {
			// A surface left unset reaches every candidate as null, so setPreviewSurface has to
			// run before isAvailable.
			candidate.setPreviewSurface(surfaceView);
			if (candidate.initCamera()) {
				device = candidate;
				return true;
			}
			candidate.releaseCamera();
		}
		return false;
	}

	@Override
	protected final boolean onOpen() {
		return device.turnOn();
	}

	@Override
	protected final boolean onClose() {
		return device.turnOff();
	}

	@Override
	public final void release() {
		device.releaseCamera();
	}
}
