/*
 * Robolectric tests of FlashlightActivity. Each test launches the app through TestSupport, then
 * reads the outcome from shared preferences, the shared camera parameters, the log tags and the
 * click sound pool. The tests cover restoring the slider, strobe timing, sound muting, the rating
 * dialog, freeing the light on Back, Home and stop, the camera permission, ads and analytics.
 * setUp clears the static singletons so that no test sees state left by an earlier one.
 */
package com.rallario.flashlight;

import static com.rallario.flashlight.TestSupport.cameraParameters;
import static com.rallario.flashlight.TestSupport.idle;
import static com.rallario.flashlight.TestSupport.idleFor;
import static com.rallario.flashlight.TestSupport.launch;
import static com.rallario.flashlight.TestSupport.log;
import static com.rallario.flashlight.TestSupport.prefs;
import static com.rallario.flashlight.TestSupport.soundPool;
import static com.rallario.flashlight.TestSupport.steps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    @Before
    public void setUp() throws Exception {
        // SoundPlayer and InterstitialAds keep their state in statics, so a test's launch would
        // otherwise inherit the mute flag and ad flags left by the previous test.
        TestSupport.resetStatics();
    }

    /**
     * The strobe and sound buttons show their state through the drawable level, so the tests
     * compare levels rather than images.
     */
    private static int level(FlashlightActivity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable().getLevel();
    }

    /**
     * Replaces every running process the ActivityManager shadow reports with this single entry;
     * the stop tests use it to decide whether the app still counts as running.
     */
    private static void setProcessImportance(int importance, String processName) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = processName;
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void launchRestoresTheSliderAndStartsStrobingOnTheLed() throws Exception {
        // The slider position is stored as a string, and launch reads it back as the progress.
        prefs().edit().putString("flashlight_progress", "0.3").commit();

        FlashlightActivity activity = launch().get();

        assertNotNull(activity.findViewById(R.id.dialView));
        assertEquals(0.3f, activity.slideView.getProgress(), 0f);
        assertEquals(0, activity.flashManager.getMode());
        assertTrue(activity.strobing);
        assertEquals(1, level(activity, R.id.strobe));
        assertTrue(soundPool().wasResourcePlayed(R.raw.click_off));
        // Starting from no saved count, a launch stores 1; the rating tests below build on this.
        assertEquals(1, prefs().getInt("light_open_count", 0));
        // FREQUENCIES[3] is "101010"
        assertEquals(List.of("1"), steps());
        // 333 ms is 2000 / 6, the per-step time for this progress, as
        // aPatternIsSpreadOverTwoSecondsAndTheLastOverSeven checks.
        idleFor(333);
        assertEquals(List.of("1", "0"), steps());
    }

    /**
     * Restarts strobing with two taps and checks that the next step comes exactly millis later.
     */
    private static void assertStepsEvery(FlashlightActivity activity, int millis) {
        ImageView strobe = activity.findViewById(R.id.strobe);
        strobe.performClick();
        strobe.performClick();
        idle();
        int steps = steps().size();
        // One millisecond short of the interval must add no step, and the next millisecond must
        // add exactly one, which pins the delay down to the millisecond.
        idleFor(millis - 1);
        assertEquals(steps, steps().size());
        idleFor(1);
        assertEquals(steps + 1, steps().size());
        // Stops this activity's strobe, so its steps don't mix into the log that the next launch
        // in the same test counts.
        strobe.performClick();
    }

    @Test
    public void aPatternIsSpreadOverTwoSecondsAndTheLastOverSeven() {
        prefs().edit().putString("flashlight_progress", "0.3").commit();
        // Progress 0.3 gives six steps over 2000 ms, 333 ms each after integer division.
        assertStepsEvery(launch().get(), 2000 / 6);

        prefs().edit().putString("flashlight_progress", "1.0").commit();
        // Progress 1.0 gives 26 steps over 7000 ms, 7000 / 26 = 269 ms each.
        assertStepsEvery(launch().get(), 7000 / 26);
    }

    @Test
    public void strobeTapTogglesStrobing() {
        FlashlightActivity activity = launch().get();
        ImageView strobe = activity.findViewById(R.id.strobe);

        // With strobing stopped, the LED is left off and five seconds of idle time add no step.
        strobe.performClick();
        assertFalse(activity.strobing);
        assertEquals(0, level(activity, R.id.strobe));
        assertEquals("off", cameraParameters().getFlashMode());
        int steps = steps().size();
        idleFor(5000);
        assertEquals(steps, steps().size());

        // Restarting logs one step straight away, before any delay.
        strobe.performClick();
        idle();
        assertTrue(activity.strobing);
        assertEquals(1, level(activity, R.id.strobe));
        assertEquals(steps + 1, steps().size());
        assertTrue(log("FlurryAgent").contains("logEvent state_strobe_switch {state_strobe_switch=led}"));
    }

    @Test
    public void theCameraFlashModeDrivesTheLed() {
        FlashlightActivity activity = launch().get();

        assertTrue(activity.flashManager.isLedAvailable());
        // The detected flash type is stored under FLASH_TYPE on launch, so this value is what the
        // LED path leaves behind.
        assertEquals(22, prefs().getInt("FLASH_TYPE", -1));
        assertEquals("on", cameraParameters().getFlashMode());

        // A switch to the screen turns the lit LED off.
        activity.flashManager.setMode(1);
        assertEquals("off", cameraParameters().getFlashMode());
    }

    @Test
    public void torchModeIsTriedBeforeTheFlashMode() {
        // The shadow hands every opener the same parameters, so torch support set here is what the
        // app sees when it opens camera 0.
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on", "auto", "torch");
        camera.release();

        launch();

        assertEquals("torch", cameraParameters().getFlashMode());
    }

    @Test
    public void soundTapMutesAndUnmutesTheClicks() throws Exception {
        FlashlightActivity activity = launch().get();
        ImageView power = activity.findViewById(R.id.on_off);
        ImageView strobe = activity.findViewById(R.id.strobe);
        // The on_off view is the sound button: level 1 while sound is on, level 0 while muted.
        assertEquals(1, level(activity, R.id.on_off));

        power.performClick();
        assertEquals(0, level(activity, R.id.on_off));
        // The mute is stored as NoSound = 1, and cleared back to 0 by the second tap.
        assertEquals(1, prefs().getInt("NoSound", 0));
        // Drops the click played at launch, so only the strobe tap below can register a sound.
        soundPool().clearPlayed();
        strobe.performClick();
        assertFalse(soundPool().wasResourcePlayed(R.raw.click_off));

        power.performClick();
        assertEquals(1, level(activity, R.id.on_off));
        assertEquals(0, prefs().getInt("NoSound", 1));
        strobe.performClick();
        assertTrue(soundPool().wasResourcePlayed(R.raw.click_off));
    }

    @Test
    public void aSavedMuteKeepsEveryClickSilent() throws Exception {
        // A mute saved before launch must set the icon and silence the first click without any
        // tap.
        prefs().edit().putInt("NoSound", 1).commit();

        FlashlightActivity activity = launch().get();
        ((ImageView) activity.findViewById(R.id.strobe)).performClick();

        assertEquals(0, level(activity, R.id.on_off));
        assertFalse(soundPool().wasResourcePlayed(R.raw.click_off));
    }

    @Test
    public void secondLaunchAsksForARatingAndYesOpensTheStoreListing() {
        // A launch raises the count from 1 to 2, and that is the launch that shows the rating
        // dialog.
        prefs().edit().putInt("light_open_count", 1).commit();

        FlashlightActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the rating dialog shows, no interstitial is displayed on that launch.
        assertFalse(log("flashlightlog").contains("ph:onInterstitialDisplayed:"));

        dialog.findViewById(R.id.yesButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.rallario.flashlight", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backOnTheFirstLaunchAsksOnceAndNoJustCloses() {
        // On a first launch the count becomes 1, and Back opens the rating dialog without freeing
        // the light.
        FlashlightActivity activity = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        activity.dispatchKeyEvent(back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(activity.flashManager);

        // No closes the dialog without starting anything, and the second Back goes home with no
        // dialog.
        dialog.findViewById(R.id.noButton).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.dispatchKeyEvent(back);
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withoutAStoreAppYesOpensTheWebListing() {
        String web = "http://play.google.com/store/apps/details?id=com.rallario.flashlight";
        // With activity checking on, starting an intent that nothing resolves fails; only the web
        // listing resolves here, so the store link fails and the web fallback is taken.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        prefs().edit().putInt("light_open_count", 1).commit();

        FlashlightActivity activity = launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();

        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backAfterTheFirstLaunchReleasesTheLightAndGoesHome() {
        // The count reaches 3 on this launch, past the launches that ask for a rating, so Back
        // frees the light and goes home directly.
        prefs().edit().putInt("light_open_count", 2).commit();
        FlashlightActivity activity = launch().get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(activity.flashManager);
        assertEquals(0, level(activity, R.id.strobe));
        assertEquals("off", cameraParameters().getFlashMode());
        assertNull(activity.container.findViewById(R.id.surfaceView1));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * Counts the receivers registered for the Home and Recents broadcast, to check that resumes
     * and destroy register and unregister it in pairs.
     */
    private static int homeReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size();
    }

    @Test
    public void homeOrRecentsReleasesTheLight() {
        ActivityController<FlashlightActivity> controller = launch();
        FlashlightActivity activity = controller.get();
        // Each resume keeps one receiver, and destroying the activity lets it go.
        controller.pause().resume();
        assertEquals(1, homeReceivers());

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The broadcast is delivered on the main looper, so idle must run before the release can
        // be seen.
        idle();

        assertNull(activity.flashManager);
        assertFalse(activity.strobing);
        assertEquals("off", cameraParameters().getFlashMode());
        assertNull(activity.container.findViewById(R.id.surfaceView1));
        controller.pause().stop().destroy();
        // Destroy must unregister the receiver, leaving none registered.
        assertEquals(0, homeReceivers());
    }

    @Test
    public void aGrantedCameraPermissionIsNotAskedForAgain() {
        FlashlightActivity activity = launch().get();

        // Request code 1 with CAMERA granted must not trigger a fresh permission request.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void leavingDropsPendingWorkAndReturningShowsAnInterstitial() {
        // Built without TestSupport.launch, so no idle has run yet and the first step and the ad
        // load are still pending when pause comes.
        ActivityController<FlashlightActivity> controller =
                Robolectric.buildActivity(FlashlightActivity.class).create().start().resume();
        FlashlightActivity activity = controller.get();

        // Pausing before idling drops the queued strobe step and the interstitial, so neither
        // shows up afterward.
        controller.pause();
        idle();
        assertFalse(activity.strobing);
        assertTrue(steps().isEmpty());
        assertFalse(log("flashlightlog").contains("ph:onInterstitialDisplayed:"));

        ShadowBuild.setModel("Nexus 6P");
        // With the app's own process reported as cached, stop frees the light and removes the
        // preview surface.
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED, activity.getPackageName());
        controller.stop();
        assertNull(activity.flashManager);
        assertNull(activity.container.findViewById(R.id.surfaceView1));

        // Restart and resume rebuild the surface, resume strobing and display an interstitial for
        // the return.
        controller.restart().resume();
        idle();
        assertTrue(activity.strobing);
        assertNotNull(activity.container.findViewById(R.id.surfaceView1));
        assertTrue(log("flashlightlog").contains("ph:onInterstitialDisplayed:"));
    }

    @Test
    public void stopReleasesTheLightOnlyWhenTheAppNoLongerRuns() {
        ActivityController<FlashlightActivity> controller = launch();
        // Under the default process list, stop keeps the flash manager alive.
        controller.pause().stop();
        assertNotNull(controller.get().flashManager);

        ActivityController<FlashlightActivity> other = launch();
        // With only another package in the foreground, the same stop frees the light.
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.other.app");
        other.pause().stop();
        assertNull(other.get().flashManager);
    }

    @Test
    public void adsShowABannerAndAnInterstitialOnLaunch() {
        FlashlightActivity activity = launch().get();

        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The banner is 50 dp tall, converted to pixels with the display density, within half a
        // pixel.
        assertEquals(50 * activity.getResources().getDisplayMetrics().density, banner.getChildAt(0).getHeight(), 0.5f);
        assertTrue(log("flashlightlog").contains("banner onAdLoaded"));
        assertTrue(log("flashlightlog").contains("ph:onInterstitialDisplayed:"));
    }

    @Test
    public void analyticsSessionFramesTheEvents() {
        ActivityController<FlashlightActivity> controller = launch();
        ((ImageView) controller.get().findViewById(R.id.strobe)).performClick();
        controller.pause().stop();

        List<String> events = log("FlurryAgent");
        // The analytics session must open first and close last, framing every event between them.
        assertEquals("onStartSession FLURRY_API_KEY", events.get(0));
        assertTrue(events.contains("logEvent doodle_what_devices {robolectric=22}"));
        assertTrue(events.contains("logEvent btn_strobe_on-off"));
        assertEquals("onEndSession", events.get(events.size() - 1));
    }
}
