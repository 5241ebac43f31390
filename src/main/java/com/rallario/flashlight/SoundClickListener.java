/*
 * Handles taps on the sound button by flipping the mute flag that SoundPlayer stores, then sets
 * the button icon's level to match the new flag.
 */
package com.rallario.flashlight;

import android.view.View;

import com.rallario.flashlight.partner.SoundPlayer;

final class SoundClickListener implements View.OnClickListener {
    final FlashlightActivity activity;

    SoundClickListener(FlashlightActivity main) {
        this.activity = main;
    }

    @Override
    public void onClick(View v) {
        // The button toggles the stored sound setting. Level 0 shows sound off and level 1 shows
        // sound on.
        SoundPlayer.getInstance(activity).setSoundDisabled(activity, !SoundPlayer.getInstance(activity).isSoundDisabled(activity));
        // The flag is read back after the write, so the icon follows the stored value rather than
        // the one computed for the write.
        if (SoundPlayer.getInstance(activity).isSoundDisabled(activity)) {
            activity.soundButton.getDrawable().setLevel(0);
        } else {
            activity.soundButton.getDrawable().setLevel(1);
        }
    }
}
