package com.rallario.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Builds the rate dialog.
 */
public final class DialogBuilder {

    /**
     * The positive listener.
     */
    DialogInterface.OnClickListener positiveListener;
    /**
     * The negative listener.
     */
    DialogInterface.OnClickListener negativeListener;
    /**
     * The context.
     */
    private Context context;

    /**
     * Instantiates a new dialog builder.
     *
     * @param context the context
     */
    public DialogBuilder(Context context) {
        super();
        this.context = context;
    }

    /**
     * Builds the.
     *
     * @return the dialog
     */
    public Dialog build() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Listeners must be set before build(). Ones set afterwards are not wired to the buttons,
        // and a null listener leaves its button without a click handler.
        final Dialog dialog = new Dialog(context, R.style.DialogNoTitle);
        // Inflated with a null root, so the root layout params from the layout file are not
        // applied.
        View view = inflater.inflate(R.layout.rate_dialog, null);
        dialog.setContentView(view);
        if (positiveListener != null) {
            Button button = (Button) view.findViewById(R.id.yesButton);
            // Clicks are forwarded to the stored listener with the dialog and a button code. The
            // dialog is not dismissed automatically, so the listener has to do it.
            button.setOnClickListener(new PositiveButtonListener(this, dialog));
        }
        if (negativeListener != null) {
            ImageView button = (ImageView) view.findViewById(R.id.noButton);
            button.setOnClickListener(new NegativeButtonListener(this, dialog));
        }

        return dialog;
    }

    /**
     * Sets the positive listener.
     *
     * @param okClickListener the new positive listener
     * @return the dialog builder
     */
    public DialogBuilder setPositiveListener(
            DialogInterface.OnClickListener okClickListener) {
        this.positiveListener = okClickListener;
        return this;
    }

    /**
     * Sets the negative listener.
     *
     * @param cancelClickListener the new negative listener
     * @return the dialog builder
     */
    public DialogBuilder setNegativeListener(
            DialogInterface.OnClickListener cancelClickListener) {
        this.negativeListener = cancelClickListener;
        return this;
    }
}
