/*
 * Drives the install screen from messages: 0 reports success, sets the service ready and connects;
 * 1 clears the pending install and the thread; 2 reports failure and chains into 1; 3 refreshes
 * gamepad state.
 */
package com.jalromex.android.tv.activity;

import android.os.Handler;
import android.os.Message;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;

final class InstallServiceHandler
		extends Handler {
	final InstallServiceActivity activity;

	InstallServiceHandler(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.statusText.setText(R.string.main_menu_installedsuccess);
			JalroMexApplication.serviceReady = true;
			InstallServiceActivity.connectService(activity);
			break;
		case 1:
			activity.awaitingInstall = false;
			activity.installThread = null;
			activity.finishIfServiceReady();
			break;
		case 2:
			activity.statusText.setText(R.string.main_menu_installedfailed);
			// Failure posts message 1 instead of calling it directly, so the cleanup runs after
			// this message returns.
			activity.installHandler.sendEmptyMessage(1);
			break;
		case 3:
			activity.refreshGamepadState();

			break;
		}
	}
}
