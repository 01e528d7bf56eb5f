package com.calvanex.api.workmode;

/**
 * What the agent does with the service's key and axis events; a mode that takes none of them
 * keeps these empty bodies. getModeNumber gives the mode's number (1 device, 2 touch cursor,
 * 3 bluetooth cursor, 4 key injection), which the agent sends to the service as the client's
 * work mode.
 */
public abstract class WorkMode {

	public void init() {
	}

	public void release() {
	}

	public void onKeyEvent(int index, int keyCode, int action, long timestamp) {
	}

	public void onAxisEvent(int index, int action, float[] values, long timestamp) {
	}

	public abstract int getModeNumber();
}
