/*
 * Receives banner ad callbacks from the ads SDK for the flashlight screen. It logs load errors and
 * successful loads, and ignores clicks and impressions.
 */
package com.rallario.flashlight;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

final class BannerAdListener implements AdListener {
    final FlashlightActivity activity;

    BannerAdListener(FlashlightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Logs the error code and message only; nothing here retries the load.
        Log.e("flashlightlog", "banner onError " + adError.getErrorCode() + " " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("flashlightlog", "banner onAdLoaded");
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
