/*
 * Runs the activity's queued work on the main thread. Message 1 sets the strobe icon, starts the
 * flash manager if one exists and marks strobing; message 2 asks for an interstitial.
 */
package com.rallario.flashlight;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final FlashlightActivity activity;

    MessageHandler(FlashlightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.updateStrobeIcon(true);
            activity.updateStrobeIcon(true);
            if (activity.flashManager != null) {
                activity.flashManager.start();
            }

            activity.strobing = true;
        }
        if (msg.what == 2) {
            InterstitialAds.showInterstitial();
        }
        super.handleMessage(msg);
    }
}
