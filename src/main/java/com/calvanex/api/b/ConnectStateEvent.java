package com.calvanex.api.b;

/**
 * State of the service binding: 16385 connected, 16386 service not installed, 16384
 * disconnected or failed. getEventType and getCode read the same code.
 */
public final class ConnectStateEvent {

	private int code;

	public ConnectStateEvent(int code, long timestamp) {
		this.code = code;
	}

	public final int getEventType() {
		return code;
	}

	public final int getCode() {
		return code;
	}
}
