/*
 * Toggles strobing when the strobe button is tapped: it plays a click sound, flips the activity's
 * strobing flag and logs an analytics event. When turning on, it also logs the slider's frequency
 * index and whether the LED or the screen is used, then sets the icon and starts the flash
 * manager. When turning off, it calls stopStrobe.
 */
package com.rallario.flashlight;

import android.view.View;

import com.rallario.flashlight.partner.LogUtil;
import com.rallario.flashlight.partner.SoundPlayer;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class StrobeClickListener implements View.OnClickListener {
    final FlashlightActivity activity;

    StrobeClickListener(FlashlightActivity main) {
        this.activity = main;
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.getInstance(activity).playSound(1);

        // The flag is flipped first, so the branch below reads the new state.
        activity.strobing = !activity.strobing;
        LogUtil.logDebug(FlashlightActivity.TAG,
                "btn_strobe_on-off");
        FlurryAgent.logEvent("btn_strobe_on-off");

        if (activity.strobing) {
            // Uses the same progress-to-index rule as the slider listener, so progress 0.5 logs
            // "5".
            int frequency = (int) (activity.slideView.getProgress() * 10);
            Map<String, String> params = new HashMap<String, String>();
            params.put("state_strobe_frequence",
                    String.valueOf(frequency));
            FlurryAgent.logEvent("state_strobe_frequence",
                    params);
            LogUtil.logDebug(FlashlightActivity.TAG,
                    "parameters:" + params.toString());

            Map<String, String> switchParams = new HashMap<String, String>();
            // Mode 0 is logged as led; any other mode, or no flash manager, is logged as screen.
            if (activity.flashManager != null
                    && activity.flashManager.getMode() == 0) {
                switchParams.put("state_strobe_switch",
                        "led");
            } else {
                switchParams.put("state_strobe_switch",
                        "screen");
            }
            FlurryAgent.logEvent("state_strobe_switch",
                    switchParams);
            LogUtil.logDebug(FlashlightActivity.TAG,
                    "parameters1:" + switchParams.toString());

            activity.updateStrobeIcon(true);
            if (activity.flashManager != null) {
                activity.flashManager.start();
            }

            activity.strobing = true;
        } else {
            activity.stopStrobe();
        }
    }
}
