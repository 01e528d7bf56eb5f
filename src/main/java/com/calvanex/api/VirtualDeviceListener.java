package com.calvanex.api;

import java.util.HashMap;

/**
 * Hears the map from controller index to CalvanexController whenever it is rebuilt.
 */
public interface VirtualDeviceListener {
	void onVirtualDevicesChanged(HashMap devices);
}
