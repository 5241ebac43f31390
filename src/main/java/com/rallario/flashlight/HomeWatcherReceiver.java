/*
 * Forwards a system broadcast to FlashlightActivity.releaseCamera and holds no state beyond the
 * activity it calls.
 */
package com.rallario.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by onResume for ACTION_CLOSE_SYSTEM_DIALOGS, which the system broadcasts when Home or
 * Recents is pressed. Releases the light and camera as Back does, since onStop alone keeps the
 * light running on most devices.
 */
public final class HomeWatcherReceiver extends BroadcastReceiver {
    /**
     * Must be assigned before the receiver is registered, because onReceive dereferences it
     * without a null check.
     */
    FlashlightActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.releaseCamera();
    }
}
