/*
 * Receives gamepad list changes, stores the list size as the shared gamepad count, and posts
 * message 0 to the activity's handler so the refresh runs on that handler's thread.
 */
package com.jalromex.android.tv.activity;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.api.GamepadInfoListener;

import java.util.ArrayList;

final class BaseActivityListCallback implements GamepadInfoListener {
	final BaseActivity activity;

	BaseActivityListCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGamepadInfoChanged(ArrayList list) {
		JalroMexApplication.gamepadCount = list.size();
		this.activity.handler.sendEmptyMessage(0);
	}
}
