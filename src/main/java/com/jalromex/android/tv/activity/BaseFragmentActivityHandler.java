/*
 * Runs on the looper passed in, so the refresh happens on that looper's thread: message 0 calls
 * the activity's updateGamepadState, and other codes are ignored.
 */
package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class BaseFragmentActivityHandler extends Handler {
	final BaseFragmentActivity activity;

	BaseFragmentActivityHandler(BaseFragmentActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.activity.updateGamepadState();
			break;
		}
	}
}
