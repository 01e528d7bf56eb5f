package com.calvanex.api;

import com.calvanex.api.b.ConnectStateEvent;

/**
 * Hears the state of the service binding: 16385 connected, 16386 service not installed, 16384
 * disconnected or failed.
 */
public interface OnServiceConnectStateChangeListener {
	void onConnectStateChanged(ConnectStateEvent event);
}
