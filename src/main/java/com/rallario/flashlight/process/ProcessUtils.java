/*
 * Reports whether a running process has exactly this app's package name.
 */
package com.rallario.flashlight.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ProcessUtils {

	public static boolean isAppRunning(Context context) {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();
		// getRunningAppProcesses may return null, which counts as not running; a process named
		// with a suffix such as ":remote" doesn't match.
		List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
		if(procInfos != null) {
			for(ActivityManager.RunningAppProcessInfo ps: procInfos) {
				if(ps.processName.equals(packageName)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
}
