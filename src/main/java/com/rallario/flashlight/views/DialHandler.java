/*
 * Redraws the dial once for each message with code 1, first dropping any other queued code-1
 * messages so that redraw requests merge.
 */
package com.rallario.flashlight.views;

import android.os.Handler;
import android.os.Message;

final class DialHandler extends Handler { 
  
	final DialView knobView;

	DialHandler(DialView knobView) {
		super();
		this.knobView = knobView;
	}
	 
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			removeMessages(1);
			knobView.drawFrame();
		}
	} 

}
