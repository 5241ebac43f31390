/*
 * Keeps an LED driver from LightFactory, which may be null, and a screen driver, and points
 * currentDriver at the one the mode selects. start either posts one WHAT_OPEN for a steady light
 * or, when a pattern is set, a WHAT_STROBE that PatternHandler keeps reposting; the handler reads
 * and changes this class's package-private fields directly. setPattern and setMode are called
 * before start, stop closes the light and cancels the pattern, and release frees both drivers.
 */
package com.rallario.flashlight.partner.flashMgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.rallario.flashlight.light.ControllableLight;
import com.rallario.flashlight.light.LightFactory;

/**
 * Flashes either the LED torch (mode 0) or the screen (mode 1), optionally
 * following an on/off pattern.
 */
@SuppressLint("HandlerLeak")
public class FlashManager {

	static final String TAG = FlashManager.class.getSimpleName();

	ScreenFlashDriver screenDriver;
	ControllableLight ledDriver;
	ControllableLight currentDriver = null;
	// 0 = LED, 1 = screen
	int mode = 0;
	FlashListener listener;
	/**
	 * Delay in milliseconds between pattern steps; the default Integer.MAX_VALUE is never used for
	 * steady light, which posts no delayed steps.
	 */
	int interval;
	/**
	 * Each character is read as one decimal digit; null means steady light.
	 */
	String pattern;
	boolean repeat;
	private Context context;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so the manager must
	 * be built on a thread that has one.
	 */
	private Handler handler = new PatternHandler(this);

	/**
	 * Next pattern position. setPattern resets it but stop does not, so calling start after stop
	 * resumes where the pattern left off.
	 */
	int sequenceIndex = 0;

	public FlashManager(Context context, ViewGroup container,
			SurfaceView cameraPreview) {
		this.context = context;

		ledDriver = LightFactory.createLightController(context, cameraPreview,
				container);
		Log.e("flashlightlog",
				String.format("construct isLedAvaliable %s",
						ledDriver != null));
		screenDriver = new ScreenFlashDriver(this.context, container);
		pattern = null;
		interval = Integer.MAX_VALUE;
		repeat = false;
		currentDriver = ledDriver;
	}

	public final void enableRepeat() {
		repeat = true;
	}

	public final void setListener(FlashListener listener) {
		this.listener = listener;
	}

	public final void setPattern(int interval, String pattern) {
		this.interval = interval;
		this.pattern = pattern;
		sequenceIndex = 0;
	}

	/**
	 * Does nothing unless the mode actually changes. The driver of the old mode is closed if it is
	 * on.
	 */
	public final void setMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			if (this.mode == 0) {
				if (screenDriver != null && screenDriver.isOpen()) {
					screenDriver.close();
				}
				// In mode 0, currentDriver is null when no LED driver was found, and then stop,
				// and start without a pattern, do nothing.
				currentDriver = ledDriver;
			} else {
				if (ledDriver != null && ledDriver.isOpen())
					ledDriver.close();
				currentDriver = screenDriver;
			}
		}
	}

	public final void stop() {
		if (currentDriver != null) {
			// The listener hears onClosed before the driver is actually closed.
			if (listener != null) {
				listener.onClosed();
			}
			currentDriver.close();
			handler.removeMessages(PatternHandler.WHAT_STROBE);
		}
	}

	public final void start() {
		// Clearing pending steps first keeps a restart from running two pattern chains at once.
		handler.removeMessages(PatternHandler.WHAT_STROBE);
		if (pattern != null) {
			if (listener != null)
				listener.onStarted();
			Message message = handler.obtainMessage(PatternHandler.WHAT_STROBE);
			message.arg1 = PatternHandler.MODE_STATIC;
			handler.sendMessage(message);
		} else if (currentDriver != null) {
			handler.sendEmptyMessage(PatternHandler.WHAT_OPEN);
		}

	}

	public final int getMode() {
		return mode;
	}

	public final boolean isLedAvailable() {
		Log.e("flashlightlog",
				String.format("isLedAvaliable %s", ledDriver != null));
		return ledDriver != null;
	}

	public final void release() {
		if (ledDriver != null) {
			ledDriver.release();
		}
		if (screenDriver != null)
			screenDriver.release();
	}

}
