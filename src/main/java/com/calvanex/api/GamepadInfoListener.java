package com.calvanex.api;

import java.util.ArrayList;

/**
 * Hears the list of gamepads the service has found (DeviceInfo entries).
 */
public interface GamepadInfoListener {
	void onGamepadInfoChanged(ArrayList gamepads);
}
