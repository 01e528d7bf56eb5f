package com.calvanex.commonlibrary.util;

public final class DeviceModels {

	/**
	 * Devices that are always reported as device type "T". Each
	 * row is represented as {Model Number, Device Model}
	 */
	public static final String deviceModelTable[][] = { { "K200", "k200" } };
}
