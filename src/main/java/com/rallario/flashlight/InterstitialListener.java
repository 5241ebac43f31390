package com.rallario.flashlight;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialListener implements InterstitialAdListener {

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("flashlightlog", "ph:onInterstitialDisplayed:");
        InterstitialAds.showing = true;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.e("flashlightlog", "ph:onInterstitialDismissed:");
        // A shown ad is used up, so the next one is loaded when this one is dismissed.
        InterstitialAds.showing = false;
        InterstitialAds.loadInterstitial();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("flashlightlog", "ph:onError: " + adError.getErrorCode() + " " + adError.getErrorMessage());
        // Marks the failure so the next showInterstitial call retries the load.
        InterstitialAds.loadRequested = true;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("flashlightlog", "ph:onAdLoaded:");
        // A pending show goes ahead only when not suppressed. Both flags are cleared after every
        // load either way, so a suppressed show is dropped and no later load shows it.
        if (InterstitialAds.pendingShow && !InterstitialAds.suppressed) {
            InterstitialAds.interstitialAd.show();
        }
        InterstitialAds.pendingShow = false;
        InterstitialAds.suppressed = false;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
