package com.rallario.flashlight;

import android.content.DialogInterface;

/**
 * Opens the store listing and closes the rate dialog.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    final FlashlightActivity activity;

    OkClickListener(FlashlightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The store opens before the dialog is cancelled. If both store intents fail, the cancel
        // never runs.
        activity.openStoreListing();
        activity.dialog.cancel();
    }
}
