// Stand-in for the Audience Network ad SDK (not served on any registry here): only what the app calls.
package com.facebook.ads;

/**
 * A banner size, by its height in dp.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /**
     * Only a height is kept here, while the SDK's AdSize also has a width.
     */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
