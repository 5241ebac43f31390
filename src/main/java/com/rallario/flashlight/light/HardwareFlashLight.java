/*
 * Switches the flash through the system "hardware" service, reached by reflection on
 * ServiceManager and IHardwareService.Stub. getHardwareService looks the proxy up once and caches
 * it. setHardwareEnabled and readFlashlightEnabled call setFlashlightEnabled and
 * getFlashlightEnabled on it and swallow every exception. isSupported turns the flash on, reads
 * the state back and turns it off again.
 */
package com.rallario.flashlight.light;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Control hardware FLASH LIGHT & HardwareFlashLight
 * 
 */

final class HardwareFlashLight extends ControllableLight {

	/**
	 * Stays null when the lookup fails, so each later call tries the lookup again.
	 */
	private Object service;

	private void setHardwareEnabled(boolean enabled) {
		try {
			Object flashlightService = getHardwareService();
			if (flashlightService != null) {
				Method m = flashlightService.getClass().getMethod(
						"setFlashlightEnabled", Boolean.TYPE);
				m.invoke(flashlightService, enabled);
			}
		} catch (Exception e) {
		}
	}

	private boolean readFlashlightEnabled() {
		boolean enabled = false;
		try {
			Object flashlightService = getHardwareService();
			if (flashlightService != null) {
				Method m = flashlightService.getClass().getMethod(
						"getFlashlightEnabled");
				// Any failure leaves enabled false, so an unreachable service reads as off.
				enabled = (Boolean) m.invoke(flashlightService);
			}
		} catch (Exception e) {
		}
		return enabled;
	}

	private Object getHardwareService() {
		if (service == null) {
			try {
				Class<?> serviceManagerClass = Class
						.forName("android.os.ServiceManager");
				Method getServiceMethod = serviceManagerClass.getMethod(
						"getService", String.class);
				IBinder hardwareService = (IBinder) getServiceMethod.invoke(
						serviceManagerClass, "hardware");
				Class<?> hardwareServiceStub = Class
						.forName("android.os.IHardwareService$Stub");
				Method asInterfaceMethod = hardwareServiceStub.getMethod(
						"asInterface", IBinder.class);
				service = asInterfaceMethod.invoke(hardwareServiceStub,
						hardwareService);
			} catch (Exception e) {
			}
		}
		return service;
	}

	public final boolean isSupported() {
		boolean ret = false;
		if (getHardwareService() != null) {
			setHardwareEnabled(true);
			// True only if the service reports the flash on right after it was enabled.
			ret = readFlashlightEnabled();
			setHardwareEnabled(false);
		}
		return ret;
	}

	@Override
	protected final boolean onClose() {
		setHardwareEnabled(false);
		// Success means the state reads back as off.
		return !readFlashlightEnabled();
	}

	@Override
	protected final boolean onOpen() {
		setHardwareEnabled(true);
		return readFlashlightEnabled();
	}

	@Override
	public final void release() {
		setHardwareEnabled(false);
	}
}
