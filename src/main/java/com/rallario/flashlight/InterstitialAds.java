/*
 * Holds one shared interstitial ad and static flags that this class and InterstitialListener use
 * to decide when the ad is shown. A show request displays a loaded ad at once. Otherwise it marks
 * the show as pending, and the listener shows it on the next load unless suppress was called
 * first.
 */
package com.rallario.flashlight;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.facebook.ads.InterstitialAd;

public final class InterstitialAds {
    static InterstitialAd interstitialAd;
    static boolean pendingShow = false;
    static boolean showing = false;
    /**
     * Set by the listener on a load error; the next show request reloads and clears it.
     */
    static boolean loadRequested = false;
    static boolean suppressed = false;

    public static void initInterstitial(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            interstitialAd = new InterstitialAd(context, "FACEBOOK_INTERSTITIAL_PLACEMENT_ID");

            interstitialAd.setAdListener(new InterstitialListener());
            loadInterstitial();
        }
    }

    public static boolean isInterstitialShowing() {
        return showing;
    }

    public static void showInterstitial() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // A new show request lifts any earlier suppress call.
            suppressed = false;
            if (interstitialAd != null) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (loadRequested) {
                    loadInterstitial();
                    pendingShow = true;
                    loadRequested = false;
                } else {
                    // Nothing reloads here; the show waits for the next onAdLoaded.
                    pendingShow = true;
                }
            }
        }

    }

    public static void suppress() {
        suppressed = true;
    }

    static void loadInterstitial() {
        Log.e("flashlightlog", "ph:load:");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            interstitialAd.loadAd();
        }
    }
}
