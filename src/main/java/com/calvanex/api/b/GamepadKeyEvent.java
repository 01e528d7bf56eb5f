package com.calvanex.api.b;

/**
 *<pre>
 *  按键事件 (action 0 down, 1 up)
 *</pre>
 */
public final class GamepadKeyEvent {

	private int deviceId;
	private int code;
	private int action;
	private long timestamp;

	public GamepadKeyEvent(int deviceid, int code, int action, long timestamp) {
		this.deviceId = deviceid;
		this.code = code;
		this.action = action;
		this.timestamp = timestamp;
	}

	public final int getDeviceId() {
		return deviceId;
	}

	public final int getCode() {
		return code;
	}

	public final int getAction() {
		return action;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Turns the event into the release (up) of its key.
	 */
	public final void release() {
		action = 1;
	}
}
