/*
 * Turns touch positions into drag, fling and snap steps on a SlideView, one step per frame.
 * beginTouch records the touch state and position. update runs once per frame. In state 1 it adds
 * the movement since the last update to the offset. In state 2 it starts a fling once, steps it,
 * and then steps the snap. In any other state it cancels both.
 */
package com.rallario.flashlight.views;

final class SlideDragTracker {
	final SlideView slideView;

	private int state;
	private int phase;
	private float previousPosition;
	private float currentPosition;

	public SlideDragTracker(SlideView slideView) {
		this.slideView = slideView;
		state = 0;
		phase = 0;
	}

	public final void update() {
		// The delta is used up here, so a move adds its distance once however many updates follow.
		slideView.dragDelta = currentPosition - previousPosition; 
		previousPosition = currentPosition;
		if (state == 1) {
			slideView.offset += slideView.dragDelta;
			slideView.layoutCells();
		}

		if (state == 2) {
			// Every beginTouch sets phase 2, so the fling starts only once per release.
			if (phase == 2) { 
				if (slideView.flingRunnable != null && !slideView.flingRunnable.isFlinging()) {
					phase = 3;
					slideView.flingRunnable.startFling(); 
				}
			}
			
			if (slideView.flingRunnable != null && slideView.flingRunnable.isFlinging()) {
				slideView.flingRunnable.run(); 
			}
			
			if (slideView.snapRunnable != null && slideView.flingRunnable != null && 
					!slideView.flingRunnable.isFlinging()) { 
				if (slideView.snapRunnable.isSnapping()) {
					phase = 4;
					slideView.snapRunnable.run(); 
				}
			} 
		} else {
			// Order matters here: stopFling starts a snap, and the check below then stops that
			// snap as well.
			if (slideView.flingRunnable != null && slideView.flingRunnable.isFlinging()) {
				slideView.flingRunnable.stopFling(); 
			}
			if (slideView.snapRunnable != null && slideView.snapRunnable.isSnapping()) {
				slideView.snapRunnable.stopSnap(); 
			}
		}
	}

	/**
	 * The branch depends on the old state. After state 0, both positions jump to the new one, so
	 * the first delta is 0. After state 1, the last position becomes the previous one. After state
	 * 2, both positions are left unchanged.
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
