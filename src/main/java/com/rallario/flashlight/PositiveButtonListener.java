/*
 * Forwards a click on the rate dialog's yes button to the builder's positive listener as
 * BUTTON_POSITIVE, passing the dialog; build attaches it only when that listener is set.
 */
package com.rallario.flashlight;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class PositiveButtonListener implements View.OnClickListener {
    final DialogBuilder builder;
    final Dialog dialog;

    PositiveButtonListener(DialogBuilder dialogBuilder, Dialog dialog) {
        this.builder = dialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // positiveListener is read from the builder at click time.
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
