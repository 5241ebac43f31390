/*
 * Scales widths and heights by separate factors. The int cast truncates toward zero, so 101 at 0.5
 * gives 50 and -3 at 0.5 gives -1.
 */
package com.rallario.flashlight.partner;

public final class SizeScaler {

	private double horizontalScale = 0;

	private double verticalScale = 0;

	public SizeScaler(double horizontalScale, double verticalScale) {
		this.horizontalScale = horizontalScale;
		this.verticalScale = verticalScale;
	}

	public final int scaleWidth(int value) {
		return (int) (value * horizontalScale);
	}

	public final int scaleHeight(int value) {
		return (int) (value * verticalScale);
	}

	@Override
	public final String toString() {
		return "SizeScaler [mHorizontalScaleFactor=" + horizontalScale
				+ ", mVerticalScaleFactor=" + verticalScale + "]";
	}
}
