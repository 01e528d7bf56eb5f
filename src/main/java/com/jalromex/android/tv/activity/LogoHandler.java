/*
 * Sequences the splash screen. Message 0 takes the upgrade info, installs a matching downloaded
 * apk or deletes the stale file, and marks the update check done either way. Message 1 schedules
 * message 2 one second later once the data, channel and update flags are all set. Message 2
 * cancels the timer, starts the main screen at most once and finishes; message 3 only finishes.
 */
package com.jalromex.android.tv.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.calvanex.commonlibrary.util.SystemInfo;

import java.io.File;

final class LogoHandler extends Handler {
	final LogoActivity activity;
	boolean launched = false;

	LogoHandler(LogoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.upgradeInfo = ((UpgradeInfo) msg.obj);
			try {
				String path = activity.getFilesDir() + "/newversion.apk";
				if (activity.upgradeInfo != null) {
					PackageInfo info = SystemInfo.getArchivePackageInfo(activity, path);
					// The file is installed only if it parses and its versionName equals
					// newVersion; a file that is missing, unparsable or of another version is
					// deleted below.
					if ((info != null) && (activity.upgradeInfo.newVersion.equals(info.versionName))) {
						SystemInfo.installApk(activity, path);
						LogoActivity.markUpdateChecked(activity);
						activity.handler.sendEmptyMessage(1);
						return;
					}
					File file = new File(path);
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogoActivity.markUpdateChecked(activity);
			activity.handler.sendEmptyMessage(1);
		} else if (msg.what == 1) {
			if ((activity.isDataLoaded) && (activity.isChannelReady) && (activity.isUpdateChecked))
				activity.handler.sendEmptyMessageDelayed(2, 1000L);
		} else if (msg.what == 2) {
			if (activity.timer != null) {
				activity.timer.cancel();
				LogoActivity.clearTimer(activity);
			}
			// launched keeps a repeated message 2 from opening the main screen twice.
			if (!launched) {
				Intent intent = new Intent(activity, MainActivity.class);
				if (activity.upgradeInfo != null)
					intent.putExtra("upgradeInfo", activity.upgradeInfo);
				activity.startActivity(intent);
				launched = true;
			}
			activity.finish();
		} else if (msg.what == 3)
			activity.finish();
	}
}
