/*
 * Reacts to flash manager state changes on the activity's views. On open, start or finish, the
 * strobe button is removed and re-added to the container; on close, the strobe icon goes back to
 * its off level.
 */
package com.rallario.flashlight;

import com.rallario.flashlight.partner.flashMgr.FlashListener;

final class FlashStateCallbacks implements FlashListener {
    final FlashlightActivity activity;

    FlashStateCallbacks(FlashlightActivity main) {
        this.activity = main;

    }

    @Override
    public void onOpened() {
        // Re-adding makes the button the container's last child, so the layout draws it above its
        // siblings.
        activity.container.removeView(activity.strobeButton);
        activity.container.addView(activity.strobeButton);
    }

    @Override
    public void onClosed() {
        activity.updateStrobeIcon(false);
    }

    @Override
    public void onStarted() {
        activity.container.removeView(activity.strobeButton);
        activity.container.addView(activity.strobeButton);
    }

    @Override
    public void onFinished() {
        activity.container.removeView(activity.strobeButton);
        activity.container.addView(activity.strobeButton);
    }
}
