package com.calvanex.api.a;

/**
 * Steps a binding through its states: when the current state is done it moves on to the next
 * priority, and when the last one is done it triggers the task and starts over.
 */
final class StateListener implements TimerCallback {

	final KeyBinding binding;

	StateListener(KeyBinding keybinding) {
		binding = keybinding;
	}

	@Override
	public final void onStateChanged(String state, long timestamp) {
		if (!"state_done".equals(state)) {
			return;
		}
		if (binding.currentStage >= binding.lastStage) {
			binding.complete(timestamp);
			binding.resetStage();
		} else {
			binding.currentStage++;
		}
	}
}
