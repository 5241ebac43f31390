/*
 * Tests the static interstitial state in InterstitialAds through its flags and its log lines.
 * setUp clears the flags, then starts a load, so each test begins with one load in flight. The log
 * lines "ph:load:" and "ph:onInterstitialDisplayed:" count loads and displays.
 */
package com.rallario.flashlight;

import static com.rallario.flashlight.TestSupport.idle;
import static com.rallario.flashlight.TestSupport.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.ads.AdError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        InterstitialAds.initInterstitial(RuntimeEnvironment.getApplication());
    }

    private static int count(String message) {
        return Collections.frequency(log("flashlightlog"), message);
    }

    @Test
    public void aShowBeforeTheLoadWaitsForItAndSuppressBlocksOnlyOne() {
        InterstitialAds.showInterstitial();
        // The ad is still loading, so the show is only recorded as pending.
        assertTrue(InterstitialAds.pendingShow);
        // Running one main-looper task completes the load, which shows the pending ad and clears
        // the flag.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, count("ph:onInterstitialDisplayed:"));
        assertFalse(InterstitialAds.pendingShow);

        // The dismissed ad is reloading: a show waits again, but a stop suppresses and drops it.
        InterstitialAds.showInterstitial();
        // suppress after a pending show cancels that one show and then resets itself, as the flags
        // checked below confirm.
        InterstitialAds.suppress();
        idle();
        assertEquals(1, count("ph:onInterstitialDisplayed:"));
        assertFalse(InterstitialAds.suppressed);
        assertFalse(InterstitialAds.pendingShow);

        // With the reload finished, a show displays at once, making two displays in all.
        InterstitialAds.showInterstitial();
        assertEquals(2, count("ph:onInterstitialDisplayed:"));
    }

    @Test
    public void aFailedLoadIsRetriedByTheNextShow() {
        // The ad service's stand-in never fails a load, so the failure is reported here.
        new InterstitialListener().onError(InterstitialAds.interstitialAd, new AdError(1001, "No fill"));
        // A failed load is only noted in loadRequested; no retry starts until the next show.
        assertTrue(InterstitialAds.loadRequested);

        InterstitialAds.showInterstitial();
        assertFalse(InterstitialAds.loadRequested);
        // Two loads: the one started in setUp and the retry started by this show.
        assertEquals(2, count("ph:load:"));
        idle();
        assertEquals(1, count("ph:onInterstitialDisplayed:"));
    }
}
