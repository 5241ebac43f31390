/*
 * Callbacks fired as a flash starts, opens, closes and finishes its pattern.
 */
package com.rallario.flashlight.partner.flashMgr;

public interface FlashListener {
	void onStarted();

	void onOpened();

	void onClosed();

	void onFinished();
}
