/*
 * Installs the bundled service package off the UI thread: copies the asset into the files folder,
 * sets mode 644 and requests installation if it parses as an archive. It then polls every two
 * seconds until the service is installed, marks it ready and posts message 0; an unparsable
 * archive posts 2 and skips polling.
 */
package com.jalromex.android.tv.activity;

import android.content.Context;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;
import java.io.IOException;

final class InstallThread
		extends Thread {
	final InstallServiceActivity activity;

	InstallThread(InstallServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {

		super.run();
		Context context = this.activity;
		String dir = context.getFilesDir() + File.separator;
		String apkName = "DeviceManagementService.apk";
		// A failed copy ends the thread without posting any message.
		if (!SystemInfo.copyAssetToFile(context, apkName, dir)) {
			return;
		}

		String[] command = {"chmod", "644", dir + apkName};
		try {
			Runtime.getRuntime().exec(command).waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}

		String path = dir + apkName;

		if (SystemInfo.getArchiveApplicationInfo(context, path) != null) {
			SystemInfo.installApk(context, path);

			this.activity.awaitingInstall = true;
		} else {

			this.activity.installHandler.sendEmptyMessage(2);

			this.activity.awaitingInstall = false;
		}

		// Poll until the service shows up as installed.
		while (this.activity.awaitingInstall) {
			try {
				sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The loop also stops when another thread clears awaitingInstall, as handler message 1
			// does.
			if (!InstallServiceActivity.isServiceInstalled(this.activity)) {
				continue;
			}

			this.activity.awaitingInstall = false;

			JalroMexApplication.serviceReady = true;

			this.activity.installHandler.sendEmptyMessage(0);
		}
	}
}
