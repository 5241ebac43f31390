/*
 * Turns touch positions into per-frame movement for SlideView2. beginTouch records the touch state
 * and position. update runs once per frame. In state 1 it moves offset and progress. In state 2 it
 * starts a fling once and then steps the fling or the snap. In any other state it cancels both.
 */
package com.rallario.flashlight.views;

import android.util.Log;

final class SlideView2DragTracker {  
	
	final SlideView2 slideView2;

	private int state;
	private int phase;
	private float previousPosition;
	private float currentPosition;

	public SlideView2DragTracker(SlideView2 slideView2) {
		this.slideView2 = slideView2;
		state = 0;
		phase = 0;
	}

	public final void update() {
		// The delta is used up here, so a move adds its distance once however many updates follow.
		slideView2.dragDelta = currentPosition - previousPosition;  
		previousPosition = currentPosition;
		
		if (state == 1) { 
			slideView2.offset += slideView2.dragDelta; 
			// A 300 px drag covers the whole range from 0 to 1. The result is rounded to two
			// places, so a 1 px move from 0.50 gives 0.5033, which is stored back as 0.50.
			slideView2.progress += slideView2.dragDelta / 300.0; 
			slideView2.progress = (float) ((float)Math.round(slideView2.progress*100)/100.0);
 			if (slideView2.progress > 1f) {
				slideView2.progress = 1f;
			} else if (slideView2.progress < 0f) {
				slideView2.progress = 0f;
			}
			Log.d("SlideView2", "@@@@@@@@@@@@@@mProgress:" + slideView2.progress);
		}
		
		if (state == 2) {
			if (phase == 2) { 
				if (slideView2.flingRunnable != null && !slideView2.flingRunnable.isFlinging()) {
					phase = 3;
					slideView2.flingRunnable.startFling(); 
 				}
			}
			
			if (slideView2.flingRunnable != null && slideView2.flingRunnable.isFlinging()) {
				slideView2.flingRunnable.run();
			}
			
			if (slideView2.snapRunnable != null && slideView2.flingRunnable != null && 
					!slideView2.flingRunnable.isFlinging()) {
				if (slideView2.snapRunnable.isSnapping()) {
					phase = 4;
					slideView2.snapRunnable.run();
				}
			} 
		} else {
			// Order matters here: stopFling starts a snap, and the check below then stops it.
			if (slideView2.flingRunnable != null && slideView2.flingRunnable.isFlinging()) {
				slideView2.flingRunnable.stopFling();
			}
			
			if (slideView2.snapRunnable != null && slideView2.snapRunnable.isSnapping()) {
				slideView2.snapRunnable.stopSnap();
			}
		} 
	}

	/**
	 * After old state 0, both positions jump to the new one, so the first move adds nothing. After
	 * old state 1, the last position becomes the previous one.
	 */
	public final void beginTouch(int state, float position) {
		if (this.state == 0) {
			previousPosition = position;
			currentPosition = position;
		} else if (this.state == 1) {
			previousPosition = currentPosition;
			currentPosition = position;
		}
		this.state = state;
		phase = 2;
		// 触摸生效
	}
}
