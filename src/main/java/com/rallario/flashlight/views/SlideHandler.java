/*
 * Runs one frame per code-1 message: it drops other queued code-1 messages, advances the drag
 * tracker if there is one, and then draws.
 */
package com.rallario.flashlight.views;

import android.os.Handler;
import android.os.Message;

final class SlideHandler extends Handler {
	final SlideView slideView;

	SlideHandler(SlideView slideView) {
		super();
		this.slideView = slideView;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			removeMessages(1);
			if (slideView.dragTracker != null) {
				slideView.dragTracker.update();
			}
 			slideView.drawFrame();
		}
	}
}
