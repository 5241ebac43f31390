/*
 * Uses a view added to the given container as a light. Opening shows the view white and raises
 * screen brightness to 255, and closing hides it and restores the brightness read when the driver
 * was built. The context is cast to Activity for both brightness calls, so it must be one. The
 * view starts hidden, cannot take focus and swallows touches through FlashTouchBlocker.
 */
package com.rallario.flashlight.partner.flashMgr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rallario.flashlight.R;
import com.rallario.flashlight.light.ControllableLight;
import com.rallario.flashlight.process.BrightnessUtils;

final class ScreenFlashDriver extends ControllableLight {
	private Context context;
	private ViewGroup container;
	private Animation animation;
	private View flashView;
	private int previousBrightness = 0;

	public ScreenFlashDriver(Context ctx, ViewGroup container) {
		this.context = ctx;
		this.container = container;

		animation = AnimationUtils.loadAnimation(context,
				R.animator.flashlight_view_hide_show);
		flashView = new View(context);
		container.addView(flashView);
		flashView.setVisibility(View.GONE);
		flashView.setAnimation(animation);
		flashView.setFocusable(false);
		flashView.setOnTouchListener(new FlashTouchBlocker(this));

		// Read only once here, so every close overwrites any brightness change made after
		// construction.
		previousBrightness = BrightnessUtils
				.getScreenBrightness((Activity) this.context);
	}

	/**
	 * Opens first if needed. Level 1 shows white, as onOpen does, and every other level shows
	 * black.
	 */
	public final void setFlashLevel(int level) {
		if (!isOpen()) {
			open();
		}
		if (level != 1) {
			flashView.setBackgroundColor(Color.BLACK);
			flashView.postInvalidate();
		} else if (level == 1) {
			flashView.setBackgroundColor(Color.WHITE);
			flashView.postInvalidate();
		}
	}

	@Override
	protected final boolean onClose() {
		flashView.setVisibility(View.GONE);
		BrightnessUtils.setScreenBrightness((Activity) context,
				previousBrightness);
		return true;
	}

	@Override
	protected final boolean onOpen() {
		flashView.setVisibility(View.VISIBLE);
		flashView.setBackgroundColor(Color.WHITE);
		flashView.postInvalidate();
		BrightnessUtils.setScreenBrightness((Activity) context, 255);
		return true;
	}

	/**
	 * Does nothing, so the flash view stays in the container.
	 */
	@Override
	public final void release() {
	}
}
