/*
 * Runs one frame per code-1 message: it drops other queued code-1 messages, advances the drag
 * tracker if there is one, and then draws the view.
 */
package com.rallario.flashlight.views;

import android.os.Handler;
import android.os.Message;

final class SlideView2Handler extends Handler { 
  
	final SlideView2 slideView2; 

	SlideView2Handler(SlideView2 slideView2) {
		super();
		this.slideView2 = slideView2;
	}

	public final void handleMessage(Message message) {
		
		if (message.what == 1) {
			removeMessages(1);
 
			if (slideView2.dragTracker != null){
				slideView2.dragTracker.update();
			}
			slideView2.drawFrame(); 
		} 
	} 
}
