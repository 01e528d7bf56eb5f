package com.calvanex.api.workmode;

/**
 * What the agent does with the service's key and axis events. getDeviceCount gives the mode's
 * number (1 device, 2 touch cursor, 3 bluetooth cursor, 4 key injection), which the agent sends
 * to the service as the client's work mode.
 */
public interface WorkMode {

	void init();

	void release();

	void onKeyEvent(int index, int keyCode, int action, long timestamp);

	void onAxisEvent(int index, int action, float[] values, long timestamp);

	int getDeviceCount();
}
