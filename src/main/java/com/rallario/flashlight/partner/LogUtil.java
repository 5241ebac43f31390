package com.rallario.flashlight.partner;

import android.os.Build;
import android.util.Log;

public final class LogUtil {
	/**
	 * Logs the method used to turn on the LED together with the device model
	 * and manufacturer.
	 */
	public static void logLedMethod(String method) {

		// The result looks like "method:X;model:Y;manufacturer:Z;", logged under the fixed tag
		// "openLedMethod".
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;
		StringBuffer sb = new StringBuffer();
		sb.append("method" + ":" + method + ";");
		sb.append("model" + ":" + model + ";");
		sb.append("manufacturer" + ":" + manufacturer + ";");
		Log.v("openLedMethod", sb.toString());
	}

	public static void logDebug(String tag, String log) {
		Log.v(tag, "@@@" + log);
	}
}
