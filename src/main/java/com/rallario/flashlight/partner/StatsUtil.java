/*
 * Reads values from the private "flashlight" preferences and records which flash type the device
 * uses. The type is both sent as a Flurry event and stored under "FLASH_TYPE".
 */
package com.rallario.flashlight.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class StatsUtil {

	/**
	 * Returns the stored number of times the light has been opened.
	 */
	public static int getOpenCount(Context context) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"flashlight", Context.MODE_PRIVATE);
		return sharedpreferences.getInt("light_open_count", 0);
	}

	/**
	 * Returns the stored string for key, or defaultValue when the key is absent.
	 */
	public static String getStringPref(Context context, String key, String defaultValue) {
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				"flashlight", Context.MODE_PRIVATE);
		return sharedpreferences.getString(key, defaultValue);
	}

	public static void recordFlashType(Context context, int flashType) {
		LogUtil.logDebug("Rowan", "type : " + flashType);
		HashMap hashMap = new HashMap();
		String model = Build.MODEL;
		String type = String.valueOf(flashType);
		// The event map has one entry whose key is the device model and whose value is the type as
		// text, e.g. the model mapped to "2".
		hashMap.put(model, type);
		FlurryAgent.logEvent("doodle_what_devices", hashMap);
		String preFileName = "flashlight";
		int mode = Context.MODE_PRIVATE;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				preFileName, mode);
		String preKeyFlashType = "FLASH_TYPE";
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt(preKeyFlashType, flashType);
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}
}
