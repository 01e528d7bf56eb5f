/*
 * Lists devices that need special handling by manufacturer and model name, which GameSelectPopup
 * compares case-insensitively with Build.MANUFACTURER and Build.MODEL.
 */
package com.jalromex.android.tv.view;

/**
 * 处理特定设备的特殊情况
 */
enum DeviceQuirk {
	XIAOMI_PID("Xiaomi", "MI PAD");
	String manufacturer;
	String model;

	private DeviceQuirk(String manufacturer, String model) {
		this.manufacturer = manufacturer;
		this.model = model;
	}
}
