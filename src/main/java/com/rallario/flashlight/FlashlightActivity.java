/*
 * Full-screen strobe light screen. It wires the slider, dial, sound and strobe buttons to listener
 * classes, creates a flash manager on resume, and releases it on stop or when back leaves the app.
 * The slider progress saved in preferences picks one of the FREQUENCIES patterns and a step delay.
 * Handler message 1 then starts strobing, and message 2 asks for an interstitial ad. An open count
 * read at creation decides whether the rate dialog appears, and showInterstitialOnStart carries an
 * ad request from onCreate or onStop to the next onStart.
 */
package com.rallario.flashlight;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rallario.flashlight.process.ProcessUtils;
import com.rallario.flashlight.partner.LogUtil;
import com.rallario.flashlight.partner.SoundPlayer;
import com.rallario.flashlight.partner.StatsUtil;
import com.rallario.flashlight.partner.flashMgr.FlashManager;
import com.rallario.flashlight.views.DialView;
import com.rallario.flashlight.views.SlideView2;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * The Class FlashlightActivity.
 */
public class FlashlightActivity extends Activity {

    /**
     * The Constant TAG.
     */
    static final String TAG = FlashlightActivity.class.getSimpleName();

    /**
     * The Constant FREQUENCIES.
     */
    static final String[] FREQUENCIES = {"1", "10", "1010", "101010", "10101010",
            "1010101010", "101010101010", "10101010101010",
            "1010101010101010", "101010101010101010",
            "10101011101110111010101000"};
    /**
     * The dialog.
     */
    Dialog dialog;
    /**
     * The strobe button.
     */
    ImageView strobeButton;
    /**
     * The sound button.
     */
    ImageView soundButton;
    /**
     * The surface view.
     */
    private SurfaceView surfaceView;
    /**
     * The dial view.
     */
    DialView dialView;
    /**
     * The slide view.
     */
    SlideView2 slideView;
    /**
     * The container.
     */
    RelativeLayout container;

    /**
     * The flash manager.
     */
    FlashManager flashManager;

    /**
     * The strobing.
     */
    boolean strobing = false;

    /**
     * The surface removed.
     */
    boolean surfaceRemoved = false;
    /**
     * The open count.
     */
    int openCount = 0;

    /**
     * The dialog shown.
     */
    boolean dialogShown = false;

    /**
     * The show interstitial on start.
     */
    boolean showInterstitialOnStart = false;

    /**
     * The handler.
     */
    public Handler handler = new MessageHandler(this);

    /**
     * Replaced on each resume and unregistered in onDestroy; HomeWatcherReceiver reaches this
     * activity through its activity field.
     */
    private HomeWatcherReceiver homeReceiver = null;

    /**
     * Set when a result with request code 1 comes back; onStart only logs it and then clears it.
     */
    boolean internalLaunch = false;

    /**
     * Update strobe icon.
     *
     * @param strobing the strobing
     */
    void updateStrobeIcon(boolean strobing) {
        // With no flash manager the icon is left unchanged. Level 0 is off; while strobing, level
        // 1 marks mode 0 and level 2 marks any other mode.
        if (flashManager != null) {

            if (strobing) {
                if (flashManager.getMode() == 0) {
                    strobeButton.getDrawable().setLevel(1);
                } else {
                    strobeButton.getDrawable().setLevel(2);
                }
            } else {
                strobeButton.getDrawable().setLevel(0);
                flashManager.getMode();
            }

        }
    }

    /**
     * Checks if is surface attached.
     *
     * @param parent the parent
     * @return true, if is surface attached
     */
    private static boolean isSurfaceAttached(View parent) {
        // The surface counts as attached while a view with its id can be found under the given
        // parent.
        return parent.findViewById(R.id.surfaceView1) != null;
    }

    /**
     * Checks if is app in foreground.
     *
     * @return true, if is app in foreground
     */
    private boolean isAppInForeground() {
        // Looks for a process of this app at foreground importance, or at the sleeping-top level
        // used before API 28, and matches it by process name.
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_TOP_SLEEPING_PRE_28) {
                    // Only count if it is in same process
                    if (TextUtils.equals(appProcess.processName, getApplicationInfo().processName))
                        return true;
                }
            }
        } catch (Exception e) {
            // When the process list can't be read, treat the app as shown
            return true;
        }
        // No matching foreground process was found, so onStop may queue an interstitial for the
        // next start.
        return false;
    }

    /**
     * Stop strobe.
     */
    final void stopStrobe() {

        // Resets the icon first, stops the flash manager if one exists, and clears strobing even
        // when there is none.
        updateStrobeIcon(false);
        if (flashManager != null) {
            flashManager.stop();
        }
        strobing = false;
    }

    /**
     * Show rate dialog.
     */
    private void showRateDialog() {

        // Kept in a field because the OK and cancel listeners close it through activity.dialog.
        dialog = new DialogBuilder(this).setPositiveListener(new OkClickListener(this))
                .setNegativeListener(new CancelClickListener(this)).build();
        dialog.show();
        // Marks the dialog as shown, so a later back press leaves the app instead of showing it
        // again.
        dialogShown = true;
    }

    /**
     * Release camera.
     */
    public final void releaseCamera() {
        // 1. Stop strobing
        stopStrobe();

        // 2. Remove the preview from the UI
        if (isSurfaceAttached(container)) {
            // Recorded when the surface is taken out here; onResume re-adds the surface whenever
            // it is missing.
            surfaceRemoved = true;
            container.removeView(surfaceView);
        }

        // 3. Stop the preview
        if (flashManager != null) {
            flashManager.release();
        }

        // With the reference dropped, the next onResume builds a new flash manager with the saved
        // pattern and mode.
        flashManager = null;
    }

    /**
     * Open store listing.
     */
    public final void openStoreListing() {
        // Tries the store app's market URI first and falls back to the web listing when no
        // activity handles that URI.
        String appPackageName = getPackageName();
        LogUtil.logDebug(TAG, "appPackageName:" + appPackageName);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appPackageName)));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 sets internalLaunch.
        if (requestCode == 1) {
            internalLaunch = true;
            Log.d("####", "isInternal");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        LogUtil.logDebug(TAG, "onCreate");

        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, so the window setup comes first;
        // the screen stays on while this activity is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.main);
        // Starts loading the interstitial now, so it may be ready by the time onStart posts
        // message 2.
        InterstitialAds.initInterstitial(this);
        container = (RelativeLayout) findViewById(R.id.container);
        strobeButton = (ImageView) findViewById(R.id.strobe);
        soundButton = (ImageView) findViewById(R.id.on_off);
        dialView = (DialView) findViewById(R.id.dialView);

        slideView = (SlideView2) findViewById(R.id.frequency_slider);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);

        slideView.setOnTouchListener(new FrequencyTouchListener(this));

        // Sound effects are off on both buttons; the strobe listener plays its own click through
        // SoundPlayer.
        soundButton.setSoundEffectsEnabled(false);
        strobeButton.setSoundEffectsEnabled(false);
        soundButton.setOnClickListener(new SoundClickListener(this));
        // Sound icon level 0 shows sound disabled and level 1 shows it enabled.
        if (SoundPlayer.getInstance(this).isSoundDisabled(this)) {
            soundButton.getDrawable().setLevel(0);
        } else {
            soundButton.getDrawable().setLevel(1);
        }

        strobeButton.setOnClickListener(new StrobeClickListener(this));

        super.onCreate(savedInstanceState);
        // openCount keeps the value read before this launch is stored; light_open_count is written
        // as that read plus one.
        openCount = StatsUtil.getOpenCount(this);
        SharedPreferences prefs = getSharedPreferences("flashlight", Context.MODE_PRIVATE);
        prefs.edit().putInt("light_open_count", StatsUtil.getOpenCount(FlashlightActivity.this) + 1).commit();
        // A count of 1 shows the rate dialog and queues no interstitial; any other count queues
        // one for onStart.
        if (openCount == 1) {
            // Show the popup
            showRateDialog();
            showInterstitialOnStart = false;
        } else {
            showInterstitialOnStart = true;
        }

        // The banner is created only on Honeycomb or later, the same gate that InterstitialAds
        // uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AdView adView = new AdView(this, "FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new BannerAdListener(this));

// Add the ad view to your activity layout
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);

// Request an ad
            adView.loadAd();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On back, a count of 0 with no rate dialog shown yet shows the dialog and returns
            // false instead of leaving.
            if (openCount == 0 && !dialogShown) {

                showRateDialog();
            } else {
                // Otherwise the camera is released and the home screen is started before the
                // default back handling runs.
                releaseCamera();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                isOk = super.onKeyDown(keyCode, event);
            }
        } else {
            isOk = super.onKeyDown(keyCode, event);
        }
        return isOk;

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        LogUtil.logDebug(TAG, "onPause");
        super.onPause();
        // Drops any queued strobe start or interstitial request, so neither runs while the
        // activity is paused.
        handler.removeMessages(2);
        handler.removeMessages(1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("#jzb#", String.valueOf(requestCode));
        switch (requestCode) {
            case 1: {
                Log.d("#jzb#", "" + grantResults.length);
                // A denied camera request is asked again only on API 23 or later and only while
                // the system says a rationale should be shown; an empty result array is ignored.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Toast.makeText(this, "Camera permission are required for flashlight", Toast.LENGTH_LONG).show();
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                        }
                    }
                }
                return;
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        LogUtil.logDebug(TAG, "onResume");
        // 1. Re-attach the surface to the UI.
        if (!isSurfaceAttached(container)) {
            // Puts the surface back if releaseCamera removed it.
            container.addView(surfaceView);
        }

        // 2. Re-attach the callback and restart the preview.
        if (flashManager == null) {
            flashManager = new FlashManager(this, container, surfaceView);
            flashManager.setListener(new FlashStateCallbacks(this));
            // The saved progress, 0 by default, sets the dial and the slider and picks a pattern.
            // For example, 0.5 gives index 5, the pattern "1010101010" and a delay of 2000/10 =
            // 200; index 10 divides 7000 instead.
            float progress = Float.parseFloat(StatsUtil.getStringPref(this, "flashlight_progress", "0"));
            dialView.setAngle(progress);
            slideView.setProgress(progress);
            int frequency = (int) (progress * 10);

            int delay = 2000 / FREQUENCIES[frequency].length();
            if (frequency == 10)
                delay = 7000 / FREQUENCIES[frequency].length();
            flashManager.setPattern(delay, FREQUENCIES[frequency]);
            flashManager.enableRepeat();
            // The final mode is 0 when the LED is available and 1 otherwise, whatever the saved
            // preference holds.
            int openmode = Integer.parseInt(StatsUtil.getStringPref(this,
                    "what_led_flashlight", "0"));
            if (flashManager != null) {
                flashManager.setMode(openmode);
            }
            if (flashManager != null) {
                flashManager.setMode(1);
                if (!flashManager.isLedAvailable()) {
                    flashManager.setMode(1);
                } else {
                    flashManager.setMode(0);
                }
            }
            // Message 1 starts strobing once the new flash manager is set up; this happens only
            // when the manager had to be created.
            handler.sendEmptyMessage(1);
        }
        SoundPlayer.playDefault(this);
        super.onResume();
        Log.i(TAG, "registerHomeKeyReceiver");
        // A new receiver is registered on every resume, in place of the one before, and
        // onDestroy unregisters the last. It listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the
        // system broadcasts when Home or Recents is pressed.
        if (homeReceiver != null)
            unregisterReceiver(homeReceiver);
        homeReceiver = new HomeWatcherReceiver();
        homeReceiver.activity = FlashlightActivity.this;
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, homeFilter);

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {

        LogUtil.logDebug(TAG, "onStart");
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

        super.onStart();
        Log.d("####", "onStart:isInternal:" + internalLaunch);
        // A queued request becomes message 2, and the flag is cleared, so each request posts
        // message 2 at most once.
        if (showInterstitialOnStart) {
            handler.sendEmptyMessage(2);
        }
        showInterstitialOnStart = false;
        internalLaunch = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        LogUtil.logDebug(TAG, "onStop");
        super.onStop();
        LogUtil.logDebug(TAG,
                "RunningInfoHelper.isApplicationShowing(this):"
                        + ProcessUtils.isAppRunning(this));
        String model = Build.MODEL;
        // Releases the camera when ProcessUtils reports the app as not running, and always on the
        // three listed models.
        if (!ProcessUtils.isAppRunning(this) || model.equalsIgnoreCase("Nexus 6P") || model.equalsIgnoreCase("Galaxy Nexus") || model.equalsIgnoreCase("GT-I9300")) {
            releaseCamera();
        }

        // When the app has left the foreground and no interstitial is on screen, the next onStart
        // asks for one.
        if (!this.isAppInForeground() && !InterstitialAds.isInterstitialShowing()) {
            showInterstitialOnStart = true;
        }
        // Suppressing drops a show that is still waiting on a load when that load finishes; the
        // next showInterstitial call lifts it.
        InterstitialAds.suppress();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from the last resume; each earlier one was unregistered when it
        // was replaced.
        if (homeReceiver != null)
            unregisterReceiver(homeReceiver);
        super.onDestroy();
    }

}
