/*
 * Sysfs LED on the af-led path, writing 1 for on and 0 for off, offered only on Motorola devices
 * whose model is in the list below.
 */
package com.rallario.flashlight.light;

import android.os.Build;

public final class MotorolaLed extends SysfsLedControl {

	MotorolaLed() {
		super("/sys/class/leds/af-led/brightness",
				"1", "0");
	}

	@Override
	public final boolean canControl() {
		boolean flag = false;
		{

			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if ("motorola".equalsIgnoreCase(manufacturer)) {
				int i = 0;
				do {
					if (i >= supportedModels.length)
						break;
					// Matching ignores case but is otherwise exact, so each entry, spaces
					// included, must equal Build.MODEL in full.
					if (supportedModels[i].equalsIgnoreCase(model)) {
						// The parent probe runs only for a listed model, and it briefly switches
						// the LED on and then off.
						if (super.canControl() && !"passion".equals(Build.DEVICE))
							flag = true;
						break;
					}
					i++;
				} while (true);
			}
		}
		return flag;
	}

	private static final String supportedModels[] = { "Milestone XT720",
			"XT720", "Motorola XT720 ", "XT701" };
}
