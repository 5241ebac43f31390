/*
 * Dismiss action for the rate dialog: it cancels the dialog that the activity stored when showing
 * it, whichever button was pressed.
 */
package com.rallario.flashlight;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final FlashlightActivity activity;

    CancelClickListener(FlashlightActivity main) {
        this.activity = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.cancel();
    }
}
