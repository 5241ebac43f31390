// Stand-in for the Audience Network ad SDK (not served on any registry here): only what the app calls.
package com.facebook.ads;

/**
 * An ad that reports to an AdListener.
 */
public interface Ad {
}
