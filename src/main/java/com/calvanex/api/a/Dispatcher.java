package com.calvanex.api.a;

/**
 * Told after a binding's task has been triggered.
 */
public interface Dispatcher {
	void dispatch();
}
