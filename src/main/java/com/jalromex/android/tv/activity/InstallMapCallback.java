/*
 * On every virtual device map change, stores the map size as the shared gamepad count and posts
 * message 3, so the install handler refreshes gamepad state on its thread.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.api.VirtualDeviceListener;

import java.util.HashMap;

final class InstallMapCallback
		implements VirtualDeviceListener {
	final InstallServiceActivity activity;

	InstallMapCallback(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onVirtualDevicesChanged(HashMap map) {
		JalroMexApplication.gamepadCount = map.size();

		activity.installHandler.sendEmptyMessage(3);
	}
}
