package com.calvanex.api.b;

/**
 * State of one matched controller as the service last reported it: its index, name, path,
 * state flags and the time of the report.
 */
public class DeviceInfo {

	public int index;
	public String name;
	public String path;
	public int state;
	public long timestamp;

	public DeviceInfo(int index, String name, String path, int state, long timestamp) {
		this.index = index;
		this.name = name;
		this.path = path;
		this.state = state;
		this.timestamp = timestamp;
	}
}
