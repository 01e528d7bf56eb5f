package com.calvanex.api.event;

import com.calvanex.api.b.DeviceInfo;

/**
 * A physical device state report: the same data as the controller's DeviceInfo (index -1 when
 * the device is not matched), dispatched under the device's system id.
 */
public final class PhysicalDeviceInfo extends DeviceInfo {

	public int deviceId;

	public PhysicalDeviceInfo(int index, String name, String path, int state, long timestamp) {
		super(index, name, path, state, timestamp);
	}

	/**
	 * Stamps the report with the system id it belongs to.
	 */
	public final void dispatch(int deviceId) {
		this.deviceId = deviceId;
	}
}
