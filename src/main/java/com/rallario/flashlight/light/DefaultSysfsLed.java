/*
 * Sysfs LED under the platform flashlight device path, writing 128 for on and 0 for off, and
 * refused on devices whose Build.DEVICE is "passion".
 */
package com.rallario.flashlight.light;

import android.os.Build;

public final class DefaultSysfsLed extends SysfsLedControl {

	DefaultSysfsLed() {
		super(
				"/sys/devices/platform/flashlight.0/leds/flashlight/brightness",
				"128", "0");
	}

	@Override
	public final boolean canControl() {
		return super.canControl() && !"passion".equals(Build.DEVICE);
	}
}
