/*
 * Forwards a click on the rate dialog's close image to the builder's negative listener as
 * BUTTON_NEGATIVE, passing the dialog it was built for.
 */
package com.rallario.flashlight;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class NegativeButtonListener implements View.OnClickListener {
    final DialogBuilder builder;
    final Dialog dialog;

    NegativeButtonListener(DialogBuilder dialogBuilder, Dialog dialog) {
        this.builder = dialogBuilder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // negativeListener is read from the builder at click time.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
