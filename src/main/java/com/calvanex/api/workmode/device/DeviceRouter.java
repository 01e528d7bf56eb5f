package com.calvanex.api.workmode.device;

import com.calvanex.api.CalvanexController;
import com.calvanex.api.OpdAgent;
import com.calvanex.api.workmode.WorkMode;

/**
 * Work mode 1: hands each event to the controller the agent holds for its index; events of an
 * unmatched device (index -1) reach no controller.
 */
public final class DeviceRouter extends WorkMode {

	private static DeviceRouter instance = null;

	public static DeviceRouter getInstance() {
		if (instance == null)
			instance = new DeviceRouter();
		return instance;
	}

	@Override
	public final void onKeyEvent(int index, int keyCode, int action, long timestamp) {
		CalvanexController controller = OpdAgent.getInstance().getDevice(index);
		if (controller != null)
			controller.onKeyEvent(index, keyCode, action, timestamp);
	}

	@Override
	public final void onAxisEvent(int index, int action, float[] values, long timestamp) {
		CalvanexController controller = OpdAgent.getInstance().getDevice(index);
		if (controller != null)
			controller.onAxisEvent(index, action, values, timestamp);
	}

	@Override
	public final int getModeNumber() {
		return 1;
	}
}
