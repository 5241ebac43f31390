/*
 * Runs FlashManager's light commands on its thread. WHAT_OPEN switches the current driver on,
 * WHAT_CLOSE switches it off, and WHAT_STROBE applies one pattern character and reposts itself
 * after the manager's interval. All state, including the pattern position, lives in the manager's
 * fields.
 */
package com.rallario.flashlight.partner.flashMgr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rallario.flashlight.partner.LogUtil;

final class PatternHandler extends Handler {

	static final public int WHAT_OPEN = 0;
	static final public int WHAT_CLOSE = 1;
	static final public int WHAT_STROBE = 2;
	static final int MODE_STATIC = 0;
	static final int MODE_DYNAMIC = 1;
	final FlashManager manager;

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case WHAT_OPEN: {
			LogUtil.logDebug(FlashManager.TAG, "WHAT_OPEN");
			if (manager.currentDriver != null) {
				manager.currentDriver.open();
				if (manager.listener != null)
					manager.listener.onOpened();
				// Dropping queued opens and closes after opening keeps a pending close from
				// turning the steady light straight off.
				removeMessages(WHAT_CLOSE);
				removeMessages(WHAT_OPEN);
			}
		}
			break;
		case WHAT_CLOSE: {
			LogUtil.logDebug(FlashManager.TAG, "WHAT_CLOSE");
			if (manager.currentDriver != null) {
				manager.currentDriver.close();

				if (manager.listener != null)
					manager.listener.onClosed();

				removeMessages(WHAT_OPEN);
				removeMessages(WHAT_CLOSE);
			}
			// Closing also ends any running pattern, even when there is no driver.
			removeMessages(WHAT_STROBE);
			break;
		}

		case WHAT_STROBE: {
			if (manager.pattern == null || manager.pattern.length() <= 0)
				break;
			int status = 0;
			if (manager.sequenceIndex >= manager.pattern.length()) {
				status = 0;
			} else {
				String tmp = String.valueOf(manager.pattern
						.charAt(manager.sequenceIndex));
				status = Integer.parseInt(tmp);
			}

			Log.v(FlashManager.TAG, "status:" + status);
			manager.sequenceIndex++;

			// sequenceIndex was just incremented, so a step is applied only while it pointed at a
			// real character.
			if (manager.sequenceIndex <= manager.pattern.length()) {
				if (manager.mode == 1
						&& manager.screenDriver != null)
					manager.screenDriver.setFlashLevel(status);
				else if (manager.mode == 0
						&& manager.ledDriver != null) {
					// In LED mode, a digit equal to MODE_DYNAMIC (1) opens the light and any other
					// digit closes it; in screen mode, the digit is passed on as a flash level
					// instead.
					if (status == MODE_DYNAMIC) {
						if (manager.currentDriver != null) {
							manager.currentDriver.open();
						}
					} else {
						if (manager.currentDriver != null) {
							manager.currentDriver.close();
						}
					}
				}
			}

			// Worked example, pattern "10" without repeat: the first step reads 1, opens the light
			// and reposts; the second reads 0, closes it, reaches index 2 and so calls onFinished
			// and stop. With repeat, the index returns to 0 and the cycle continues until stop
			// removes the pending step.
			if (manager.sequenceIndex >= manager.pattern.length()) {
				if (manager.repeat) {
					manager.sequenceIndex = 0;
				} else {
					if (manager.listener != null)
						manager.listener.onFinished();
					manager.stop();
				}
			}
			// Reposting ends once the index has gone past the pattern length.
			if (manager.sequenceIndex <= manager.pattern.length()) {
				sendMessageDelayed(obtainMessage(WHAT_STROBE), manager.interval);
			}
		}
			break;
		default:
			break;
		}
	}

	PatternHandler(FlashManager manager) {
		super();
		this.manager = manager;
	}
}
