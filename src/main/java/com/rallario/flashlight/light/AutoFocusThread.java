package com.rallario.flashlight.light;

/**
 * Keeps restarting the preview and auto focus while the flash is on.
 */
final class AutoFocusThread extends Thread {
	final CameraFlashLight owner;

	AutoFocusThread(CameraFlashLight owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Restarts the preview and requests autofocus about every 50 ms while the owner is
		// previewing and this is the owner's latest thread.
		while (owner.previewing && owner.focusThread == this) {
			try {
				owner.camera.startPreview();
				owner.camera.autoFocus(null);
				sleep(50);
			} catch (Exception e) {
				// Any failure, including a null camera, clears the owner's flag so the loop stops.
				owner.previewing = false;
				e.printStackTrace();
				break;
			}
		}
	}
}
