/*
 * Starts the install thread on click, unless the service is already ready or an earlier thread is
 * still alive, so repeated clicks do not run two installs at once.
 */
package com.jalromex.android.tv.activity;

import android.view.View;

import com.jalromex.android.tv.common.JalroMexApplication;

final class InstallClickListener implements View.OnClickListener {
	final InstallServiceActivity activity;

	InstallClickListener(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (!JalroMexApplication.serviceReady && (activity.installThread == null || !activity.installThread.isAlive())) {
			activity.installThread = new InstallThread(activity);
			activity.awaitingInstall = false;
			activity.installThread.start();
		}
	}
}
