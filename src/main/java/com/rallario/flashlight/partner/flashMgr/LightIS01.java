/*
 * Drives the flash of the listed models through the system hardware service, which is reached by
 * reflection. isAvailable resolves and caches the service, its setFlashLightEx method and a Binder
 * token, and onOpen calls it before switching on. isOn tracks the last state that was set
 * successfully. release drops the cached service so that the next open resolves it again.
 */
package com.rallario.flashlight.partner.flashMgr;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.rallario.flashlight.light.ControllableLight;

import java.lang.reflect.Method;

public class LightIS01 extends ControllableLight {

	private Method setFlashlightEnabled = null;
	private Object service = null;

	private boolean isOn = false;
	private Binder token = null;

	private boolean setStateOn(boolean on) {
		boolean ret = true;
		try {
			if (on) {
				// Any exception from the reflective call, including one caused by a missing
				// method, makes the result false.
				setFlashlightEnabled.invoke(service, 1, 0, 0, token);
			} else {
				setFlashlightEnabled.invoke(service, 0, 0, 0, token);
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public boolean isAvailable() {

		boolean ret = true;
		// Once a service is cached, the model check and lookup are skipped and true is returned.
		// After a failed lookup nothing is cached, so the next call tries again.
		if (service == null) {
			String model = Build.MODEL;
			// Models must match exactly, except SBM007SH, which may appear anywhere in the model
			// string.
			if (model.equals("IS01") || model.equals("IS03")
					|| model.equals("IS05") || model.equals("IS11SH")
					|| model.equals("IS12SH") || model.equals("A01")
					|| model.equals("IS13SH") || model.equals("IS14SH")
					|| model.equals("C01") || model.equals("SH-10B")
					|| model.equals("SH-03C") || model.equals("SH-12C")
					|| model.equals("SH-13C") || model.equals("SH-01D")
					|| model.equals("SH-02D") || model.equals("SBM003SH")
					|| model.equals("SBM005SH") || model.equals("SBM006SH")
					|| model.contains("SBM007SH") || model.equals("SBM102SH")
					|| model.equals("DM009SH") || model.equals("JN-DK01")) {
				try {
					final Class[] ARGS_TYPE_INT_INT_INT_IBINDER = {
							Integer.TYPE, Integer.TYPE, Integer.TYPE,
							IBinder.class };
					Object binder = Class.forName("android.os.ServiceManager")
							.getMethod("getService", new Class[] { String.class })
							.invoke(null, new Object[] { "hardware" });
					Object hardwareService = Class
							.forName("android.os.IHardwareService$Stub")
							.getMethod("asInterface",
									new Class[] { IBinder.class })
							.invoke(null, new Object[] { binder });
					setFlashlightEnabled = hardwareService
							.getClass()
							.getMethod("setFlashLightEx",
									ARGS_TYPE_INT_INT_INT_IBINDER);
					token = new Binder();
					service = hardwareService;
				} catch (Exception ex) {
					ret = false;
				}
			} else {
				ret = false;
			}
		}
		return ret;
	}

	public boolean isOn() {
		return isOn;
	}

	@Override
	protected boolean onClose() {
		boolean ret = true;
		if (isOn) {
			// If switching off fails, isOn stays true and false is returned, so a later close
			// tries again.
			isOn = !setStateOn(false);
			if (isOn)
				ret = false;
		}
		return ret;
	}

	@Override
	protected boolean onOpen() {
		boolean ret = true;
		if (!isAvailable()) {
			ret = false;
		} else if (!isOn) {
			ret = setStateOn(true);
			isOn = ret;
		}
		return ret;
	}

	@Override
	public void release() {
		service = null;
		setFlashlightEnabled = null;
	}

	public boolean supportsStrobe() {
		return true;
	}
}
