/*
 * Handler that calls startFlip on its MainConentLayout for every message it receives, whatever the
 * message's what code.
 */
package com.jalromex.android.tv.view;

import android.os.Handler;
import android.os.Message;

final class FlipHandler extends Handler {
	
	final MainConentLayout layout;

	FlipHandler(MainConentLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		layout.startFlip();
	}
}
