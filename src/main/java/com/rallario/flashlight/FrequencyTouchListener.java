/*
 * Runs on every touch of the frequency slider. It saves the slider's progress as a string for
 * onResume, turns the dial to match, and gives the flash manager the pattern and step delay for
 * that progress, using the same rule as onResume.
 */
package com.rallario.flashlight;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import com.rallario.flashlight.partner.LogUtil;

final class FrequencyTouchListener implements View.OnTouchListener {
    final FlashlightActivity activity;

    FrequencyTouchListener(FlashlightActivity main) {
        this.activity = main;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("flashlight", Context.MODE_PRIVATE).edit();
        editor.putString("flashlight_progress", "" + activity.slideView.getProgress());
        editor.commit();
        activity.dialView.setAngle(activity.slideView.getProgress());
        activity.dialView.start();
        // Progress is taken as 0 to 1, so the index covers the 11 patterns. For example, 0.5 gives
        // index 5, the pattern "1010101010" and a delay of 2000/10 = 200; index 10 divides 7000
        // instead.
        int frequency = (int) (activity.slideView.getProgress() * 10);
        LogUtil.logDebug(FlashlightActivity.TAG, "###### frequency:" + frequency);
        String pattern = FlashlightActivity.FREQUENCIES[frequency];
        int delay = 2000 / pattern.length();

        if (frequency == 10)
            delay = 7000 / pattern.length();
        if (activity.flashManager != null)
            activity.flashManager.setPattern(delay, pattern);
        // Returns false so the slider's own touch handling still runs and it can move.
        return false;
    }
}
