/*
 * Maps a ratio key to a Rect and gives its width as right minus left; for example, left 20 and
 * right 180 give 160.
 */
package com.rallario.flashlight.partner;

import android.graphics.Rect;

import java.util.Map;

public final class RectHelper {

	public static Rect getRect(String ratio) {
		return (Rect) ((Map) null).get(ratio);
	}

	public static int getRectWidth(String ratio) {
		Rect rect = getRect(ratio);
		return rect.right - rect.left;
	}
}
