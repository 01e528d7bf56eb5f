package com.calvanex.api.a;

import java.util.TimerTask;

/**
 * Runs when a record's hold delay ends and reports the state's result at that time.
 */
final class DelayTask extends TimerTask {

	final BindingState state;
	private final long timestamp;
	private final long holdDelay;

	DelayTask(BindingState bindingstate, long timestamp, long holdDelay) {
		state = bindingstate;
		this.timestamp = timestamp;
		this.holdDelay = holdDelay;
	}

	@Override
	public final void run() {
		state.notifyState(state.getState(), timestamp + holdDelay);
	}
}
