/*
 * Injects one key event into the app from a background thread; Instrumentation.sendKeySync may not
 * be called on the main thread, which is why this is a Thread.
 */
package com.jalromex.android.tv.common;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.KeyEvent;

final class KeyEventSender extends Thread {
	
	private final long downTime;
	
	private final int action;
	
	private final int keyCode;
	
	KeyEventSender(long downTime, int action, int keyCode) {
		this.downTime = downTime;
		this.action = action;
		this.keyCode = keyCode;
	}

	@Override
	public final void run() {
		try {
			Instrumentation inst = new Instrumentation();
			long eventTime = SystemClock.uptimeMillis();
			// eventTime is the moment of sending, while downTime comes from the caller.
			KeyEvent event = new KeyEvent(downTime, eventTime, action, keyCode, 0);
			inst.sendKeySync(event);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
}
