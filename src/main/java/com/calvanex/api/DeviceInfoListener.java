package com.calvanex.api;

import java.util.ArrayList;

/**
 * Hears the service's device list (DeviceInfo entries, type 22 unmatched or 23 matched).
 */
public interface DeviceInfoListener {
	void onDeviceInfoChanged(ArrayList devices);
}
