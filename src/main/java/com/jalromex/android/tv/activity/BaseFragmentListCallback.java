/*
 * On each gamepad list change, records the list size as the application-wide gamepad count and
 * posts message 0 to the activity's handler for the refresh.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.api.GamepadInfoListener;

import java.util.ArrayList;

final class BaseFragmentListCallback implements GamepadInfoListener {
	final BaseFragmentActivity activity;

	BaseFragmentListCallback(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGamepadInfoChanged(ArrayList list) {
		JalroMexApplication.gamepadCount = list.size();
		this.activity.handler.sendEmptyMessage(0);
	}
}
