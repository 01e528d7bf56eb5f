package com.calvanex.api.a;

/**
 * Hears a binding state's result when a hold delay ends: "state_wait" or "state_done".
 */
public interface TimerCallback {
	void onStateChanged(String state, long timestamp);
}
