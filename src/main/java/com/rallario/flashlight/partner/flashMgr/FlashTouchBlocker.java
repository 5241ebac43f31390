/*
 * Touch listener for the screen-flash view that returns true, consuming every touch so views
 * underneath never receive it.
 */
package com.rallario.flashlight.partner.flashMgr;

import android.view.MotionEvent;
import android.view.View;

final class FlashTouchBlocker implements View.OnTouchListener {

	FlashTouchBlocker(ScreenFlashDriver screenFlashDriver) {
		owner = screenFlashDriver;
	}

	final ScreenFlashDriver owner;

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return true;
	}
}
