package com.rallario.flashlight.partner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * All values live in the private "flashlight" preference file, which SoundPlayer also uses.
 */
public final class StatsUtil {

	/**
	 * Returns the stored number of times the light has been opened.
	 */
	public static int getOpenCount(Context context) {
		Context context1 = context;
		String s = "flashlight";
		int i = Context.MODE_PRIVATE;
		SharedPreferences sharedpreferences = context1.getSharedPreferences(s,
				i);
		String s1 = "light_open_count";
		int j = 0;
		// Returns 0 if the count was never stored.
		return sharedpreferences.getInt(s1, j);
	}

	/**
	 * Returns the stored string for key s, or s1 when the key is absent.
	 */
	public static String getStringPref(Context context, String s, String s1) {
		String s2;
		{
			String s3 = "flashlight";
			int i = Context.MODE_PRIVATE;
			SharedPreferences sharedpreferences = context.getSharedPreferences(
					s3, i);
			s2 = sharedpreferences.getString(s, s1);
		}
		return s2;
	}

	/**
	 * Sends one analytics event first, then stores the type locally under "FLASH_TYPE".
	 */
	public static void recordFlashType(Context context, int flashType) {
		LogUtil.logDebug("Rowan", "type : " + flashType);
		HashMap hashMap = new HashMap();
		String model = Build.MODEL;
		String type = String.valueOf(flashType);
		// The model is the key and the type is its value, for example {"XT720": "2"}.
		hashMap.put(model, type);
		FlurryAgent.logEvent("doodle_what_devices", hashMap);
		String preFileName = "flashlight";
		int mode = Context.MODE_PRIVATE;
		SharedPreferences sharedpreferences = context.getSharedPreferences(
				preFileName, mode);
		String preKeyFlashType = "FLASH_TYPE";
		SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putInt(preKeyFlashType, flashType);
		editor.commit();
	}
}
