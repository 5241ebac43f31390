/*
 * Sysfs LED at the class path, writing 128 for on and 0 for off.
 */
package com.rallario.flashlight.light;

final class AltSysfsLed extends SysfsLedControl {

	AltSysfsLed() {
		super("/sys/class/leds/flashlight/brightness",
				"128", "0");
	}
}
