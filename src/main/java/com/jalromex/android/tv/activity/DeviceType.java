package com.jalromex.android.tv.activity;

enum DeviceType {
	XIAOMI_PID("Xiaomi", "MI PAD");

	String name;
	String model;

	private DeviceType(String name, String model) {
		this.name = name;
		this.model = model;
	}
}
