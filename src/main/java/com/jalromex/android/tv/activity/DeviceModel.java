/*
 * Holds a manufacturer string and a model string, which the notice page compares, ignoring case,
 * against the running device's build values.
 */
package com.jalromex.android.tv.activity;

enum DeviceModel {

    XIAOMI_PID("Xiaomi", "MI PAD");

    String manufacturer;
    String model;

    DeviceModel(String manufacturer, String model) {
        this.manufacturer = manufacturer;
        this.model = model;
    }
}
