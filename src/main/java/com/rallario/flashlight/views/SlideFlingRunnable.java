/*
 * Keeps a released drag moving with a speed that decays. startFling reads the horizontal velocity
 * in pixels per 16 ms. Each run step moves that speed 12 closer to zero and adds it to the offset.
 * Once the speed reaches zero, the fling stops and hands over to snapping.
 */
package com.rallario.flashlight.views;

final class SlideFlingRunnable implements Runnable {
	final SlideView slideView;
	private boolean flinging;
	private float velocity;
	private float deceleration;

	public SlideFlingRunnable(SlideView slideView) {
		this.slideView = slideView;
		deceleration = 12.0f;
		flinging = false; 
	}

	public final void startFling() {
		flinging = true;
		slideView.velocityTracker.computeCurrentVelocity(16);
		velocity = slideView.velocityTracker.getXVelocity();
	}

	public final void stopFling() {
		flinging = false;
		if (slideView.snapRunnable != null) {
			slideView.snapRunnable.startSnap();
		}
	}

	public final boolean isFlinging() {
		return flinging;
	}

	public final void run() {
		if (flinging) {
			if (velocity > 0) {
				velocity -= deceleration;
			} else if (velocity < 0) {
				velocity += deceleration;
			}

			// Any speed under 12 is zeroed. For example, a speed of 40 moves the offset by 28 and
			// then by 16; the next value, 4, is zeroed and the fling ends.
			if(velocity < deceleration && velocity > -deceleration ){
				velocity = 0;
			}
			
			if (velocity == 0) {
				stopFling(); 
			} else {
				slideView.offset += velocity;
				slideView.layoutCells(); 
				slideView.resetAnimation();
			}
		}
	}

}
