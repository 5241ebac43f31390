/*
 * Eases SlideView2's offset toward the nearest tile edge, one step per call to run: each call
 * measures the remaining distance, moves the offset a tenth of it and asks the view to animate.
 * startSnap and stopSnap only set the flag that run checks, so nothing moves until run is called
 * while snapping is on.
 */
package com.rallario.flashlight.views;

final class SlideView2SnapRunnable implements Runnable { 
	
	final SlideView2 slideView2;
	private int target;
	private boolean snapping; 

	public SlideView2SnapRunnable(SlideView2 slideView2) {
		this.slideView2 = slideView2;
		target = 0;
		snapping = false; 
	}
	
	public final void startSnap() {
		snapping = true;
	}
	
	public final void stopSnap() {
		snapping = false;
	}
	
	public final boolean isSnapping() {
		return snapping;
	}

	/**
	 * Reads and writes the view's offset, pageIndex and tileWidth fields directly, so those must
	 * be current before each call.
	 */
	public final void run() { 
		if (snapping) {
			// absScreenDest is the distance from offset to the edge of tile pageIndex. This
			// assumes offset and pageIndex share a sign.
			int absOffset = Math.abs(slideView2.offset);
			int absScreenDest = 
					Math.abs(Math.abs(slideView2.pageIndex) * slideView2.tileWidth - absOffset);
 			
 			// Past half a tile it heads to the next tile, otherwise it returns. With a tile width
 			// of 100, pageIndex 1 and offset 130, the distance is 30, so the target is -30.
 			if (absScreenDest > slideView2.tileWidth / 2) {
				if (slideView2.offset > 0) { 
					target = slideView2.tileWidth - absScreenDest;
	 			} else {
	  				target = -(slideView2.tileWidth - absScreenDest);
				} 
			} else {
				if (slideView2.offset > 0) {
					target = -absScreenDest;
				} else {
					target = absScreenDest;
				}
			} 
			
			// A target of 0 means the offset is aligned, so snapping ends.
			if (target == 0) {
				// Later calls return at once until startSnap sets the flag again.
				snapping = false;
			} else {
				// Move a tenth of the remaining distance, at least one pixel
				float snapTarget = (float) (target / 10.0);
				// The int cast truncates, so steps under 1 px would stall. For example, a target
				// of 5 gives a step of 0.5, which is raised to 1.
				if (snapTarget < 1f && snapTarget > 0f) {
					snapTarget = 1f;
				} else if (snapTarget > -1f && snapTarget < 0) {
					snapTarget = -1f;
				}
 				float moveTarget = snapTarget + slideView2.offset;
				// For offset 130 and target -30 the step is -3, so the offset becomes 127; the
				// steps shrink as the offset nears the edge.
				slideView2.offset = (int)moveTarget; 
				slideView2.startAnimation(); 
			}
		} 
	}
	
}
