/*
 * Keeps a released drag moving with a speed that decays. startFling reads the horizontal velocity
 * in pixels per 16 ms. Each run step moves the speed 12 closer to zero, adds it to offset and
 * restarts the frame countdown. A snap starts once the speed falls under 12.
 */
package com.rallario.flashlight.views;

final class SlideView2FlingRunnable implements Runnable {
	final SlideView2 slideView2;
	private boolean flinging;
	private float velocity;
	private float deceleration;

	public SlideView2FlingRunnable(SlideView2 slideView2) {
		this.slideView2 = slideView2;
		deceleration = 12.0f;
		flinging = false; 
	}
	
	public final void startFling() {
		flinging = true; 
		
		slideView2.velocityTracker.computeCurrentVelocity(16); 
		velocity = slideView2.velocityTracker.getXVelocity();  
 	}

	public final void stopFling() {
		flinging = false; 
		if (slideView2.snapRunnable != null) {
			slideView2.snapRunnable.startSnap();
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

			// For example, a speed of 40 moves the offset by 28 and then by 16; the next value, 4,
			// is zeroed and the fling ends.
			if(velocity < deceleration && velocity > -deceleration ){
				velocity = 0;
			}
			
			if (velocity == 0) {
				stopFling(); 
			} else {
 				slideView2.offset += velocity;
				slideView2.startAnimation();
			}
		}
	}

}
